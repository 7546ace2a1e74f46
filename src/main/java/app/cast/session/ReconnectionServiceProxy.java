/*
 * Forwards service lifecycle calls to a remote reconnection service over a binder, using one
 * transaction code per method: 1 create, 2 start command, 3 bind, 4 destroy. Each call fills a
 * data parcel from obtainData, and calls that return a result read it from the reply and then
 * recycle the reply.
 */
package app.cast.session;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.lib.platform.services.impl.cast.ParcelHelper;
import app.lib.platform.services.impl.cast.RemoteProxy;

public final class ReconnectionServiceProxy extends RemoteProxy implements ReconnectionService {

    public ReconnectionServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.IReconnectionService");
    }

    @Override
    public final IBinder onBind(Intent input) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, input);
        // The reply holds the binder that the remote side returns for this intent, and it is read
        // before recycle because the parcel cannot be used afterwards.
        Parcel reply = transactForReply(3, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        reply.recycle();
        return readStrongBinder;
    }

    @Override
    public final void onCreate() throws RemoteException {
        transactNoResult(1, obtainData());
    }

    @Override
    public final void onDestroy() throws RemoteException {
        transactNoResult(4, obtainData());
    }

    @Override
    public final int onStartCommand(Intent input, int i, int i2) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, input);
        data.writeInt(i);
        data.writeInt(i2);
        Parcel reply = transactForReply(2, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }
}
