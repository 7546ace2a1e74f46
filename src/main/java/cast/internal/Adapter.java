/*
 * Declares an empty interface, so implementing it adds no methods to a class.
 */
package cast.internal;

public interface Adapter {
}
