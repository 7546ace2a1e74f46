// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: the session the cast API adapter belongs to.
package cast.internal;

public class SessionBase {
}
