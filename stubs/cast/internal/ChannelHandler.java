// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: hears channel messages for a session.
package cast.internal;

public interface ChannelHandler {
    void onMessage(String namespace, String message);
}
