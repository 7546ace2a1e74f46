// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: ICastStateListener, the session manager's provider callback.
package app.cast.session;

import android.os.IInterface;

public interface ProviderCallback extends IInterface {
    /** The cast state changed (1 no devices, 2 not connected, 3 connecting, 4 connected). */
    void onCastStateChanged(int castState);
}
