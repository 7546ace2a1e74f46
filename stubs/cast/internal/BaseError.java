// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: the base of the shaded library's errors.
package cast.internal;

public class BaseError extends RuntimeException {
    public BaseError(String message) {
        super(message);
    }
}
