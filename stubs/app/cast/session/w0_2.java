// Stand-in for the Cast framework's ISessionManager (Google Play services, not served): keeps
// the cast state listeners and the current cast state.
package app.cast.session;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class w0_2 {
    /** CastState: 1 no devices available, 2 not connected, 3 connecting, 4 connected. */
    public int castState = 1;
    public final List<i0> stateListeners = new ArrayList<>();

    /** addCastStateListener; the listener hears the current state at once. */
    public void K0(i0 listener) throws RemoteException {
        stateListeners.add(listener);
        listener.a.a(castState);
    }

    public void setCastState(int state) {
        if (state == castState) {
            return;
        }
        castState = state;
        for (i0 listener : new ArrayList<>(stateListeners)) {
            listener.a.a(state);
        }
    }
}
