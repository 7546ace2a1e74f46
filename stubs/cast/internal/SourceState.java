// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: the state of a source.
package cast.internal;

public enum SourceState {
    IDLE,
    ACTIVE,
    CLOSED
}
