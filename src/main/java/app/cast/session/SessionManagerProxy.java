/*
 * Client side of the session manager binder interface. Each method writes its arguments into a
 * fresh data parcel and sends one transaction code: 1 manager handle, 2 add listener, 3 remove
 * listener, 4 provider callback, 6 flags, 7 provider handle. Getters read a strong binder from the
 * reply, turn it into a WrappedObject and recycle the reply.
 */
package app.cast.session;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.lib.platform.services.impl.cast.ParcelHelper;
import app.lib.platform.services.impl.cast.RemoteProxy;
import app.lib.platform.services.wrapper.WrappedObject;

public final class SessionManagerProxy extends RemoteProxy implements SessionManagerInterface {
    public SessionManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ISessionManager");
    }

    @Override
    public final WrappedObject getProviderWrapper() throws RemoteException {
        Parcel reply = transactForReply(7, obtainData());
        // asInterface adapts the raw binder returned by the remote side into the WrappedObject
        // interface.
        WrappedObject wrapper = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final WrappedObject getManagerWrapper() throws RemoteException {
        Parcel reply = transactForReply(1, obtainData());
        WrappedObject wrapper = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final void setFlags(boolean flag, boolean flag2) throws RemoteException {
        Parcel data = obtainData();
        int tag = ParcelHelper.BOOLEAN_TAG;
        // the first flag is always sent as true
        data.writeInt(1);
        // Booleans travel as ints, 1 for true and 0 for false, so a false flag2 sends 0.
        data.writeInt(flag2 ? 1 : 0);
        transactNoResult(6, data);
    }

    @Override
    public final void addListener(SessionManagerListener listener) throws RemoteException {
        Parcel data = obtainData();
        // Listeners go out as strong binders so the remote side can call them back.
        ParcelHelper.writeStrongInterface(data, listener);
        transactNoResult(2, data);
    }

    @Override
    public final void removeListener(SessionManagerListener listener) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, listener);
        transactNoResult(3, data);
    }

    @Override
    public final void setProviderCallback(ProviderCallback callback) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeStrongInterface(data, callback);
        transactNoResult(4, data);
    }
}
