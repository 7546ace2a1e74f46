/*
 * Declares the binder calls on a remote session manager: adding and removing listeners, fetching
 * wrapped manager and provider handles, setting two flags and installing a provider callback.
 */
package app.cast.session;

import android.os.IInterface;
import android.os.RemoteException;

import app.lib.platform.services.wrapper.WrappedObject;

public interface SessionManagerInterface extends IInterface {
    void addListener(SessionManagerListener sessionManagerListener) throws RemoteException;

    void removeListener(SessionManagerListener sessionManagerListener) throws RemoteException;

    WrappedObject getManagerWrapper() throws RemoteException;

    WrappedObject getProviderWrapper() throws RemoteException;

    void setFlags(boolean flag, boolean flag2) throws RemoteException;

    void setProviderCallback(ProviderCallback callback) throws RemoteException;
}
