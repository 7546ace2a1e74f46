// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: reads and writes one kind of value.
package cast.internal;

public interface ValueHandler<T> {
    T read(Object source);
}
