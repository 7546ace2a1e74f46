// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: the cast service's callback into the session.
package cast.internal;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
    void onConnected(int status);
}
