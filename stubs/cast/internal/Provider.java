// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: a marker for the shaded factories.
package cast.internal;

public interface Provider {
}
