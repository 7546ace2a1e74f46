/*
 * Client side of the remote session binder interface. Each method sends one transaction code: 1
 * wrapped session handle, 5 resumed, 6 connected, 9 paused, 12 status code, 13 playback state, 15
 * mute state. The setters send one int and expect no result, while the queries read one int from
 * the reply and recycle it.
 */
package app.cast.session;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.lib.platform.services.impl.cast.ParcelHelper;
import app.lib.platform.services.impl.cast.RemoteProxy;
import app.lib.platform.services.wrapper.WrappedObject;

public final class SessionProxy extends RemoteProxy implements SessionInterface {
    public SessionProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.ISession");
    }

    @Override
    public final WrappedObject getSessionWrapper() throws RemoteException {
        Parcel reply = transactForReply(1, obtainData());
        // The returned binder is adapted to WrappedObject, and the reply is recycled only after
        // the binder has been read.
        WrappedObject wrapper = WrappedObject.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    @Override
    public final void setStatusCode(int i) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        transactNoResult(12, data);
    }

    @Override
    public final void setPlaybackState(int i) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        transactNoResult(13, data);
    }

    @Override
    public final void setMuted(int i) throws RemoteException {
        Parcel data = obtainData();
        data.writeInt(i);
        // The mute state is sent as an int rather than a boolean, so the callee decides what each
        // value means.
        transactNoResult(15, data);
    }

    @Override
    public final boolean isConnected() throws RemoteException {
        Parcel reply = transactForReply(6, obtainData());
        int tag = ParcelHelper.BOOLEAN_TAG;
        // Booleans come back as ints, and any nonzero value counts as true, not just 1.
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    @Override
    public final boolean isResumed() throws RemoteException {
        Parcel reply = transactForReply(5, obtainData());
        int tag = ParcelHelper.BOOLEAN_TAG;
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    @Override
    public final boolean isPaused() throws RemoteException {
        Parcel reply = transactForReply(9, obtainData());
        int tag = ParcelHelper.BOOLEAN_TAG;
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }
}
