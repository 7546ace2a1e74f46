// Stand-in for the Cast framework's INotificationActionsProvider (Google Play services, not
// served).
package app.cast.notification.internal;

import android.os.RemoteException;

import java.util.List;

public interface g0 {
    /** getNotificationActions */
    List<e_2> c1() throws RemoteException;

    /** getCompactViewActionIndices */
    int[] y0() throws RemoteException;
}
