// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: a token passed with a map to its views.
package cast.internal;

public interface MapAccess {
}
