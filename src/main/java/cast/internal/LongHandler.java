/*
 * Specializes ValueHandler to Long values without adding methods.
 */
package cast.internal;

public interface LongHandler extends ValueHandler<Long> {}
