/*
 * Declares a lookup that reports whether a Class is supported and returns the Source that handles
 * it.
 */
package cast.internal;

public interface TypeRegistry {
    boolean supports(Class<?> type);
    Source getHandler(Class<?> type);
}
