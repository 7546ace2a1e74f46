// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: the kinds of a field value.
package cast.internal;

public enum Kind {
    SCALAR,
    MESSAGE;

    public static final Kind[] VALUES = values();
}
