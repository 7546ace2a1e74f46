// Stand-in for Play services' internal binder proxy base (obfuscated; not served): the names the
// copied notification code calls, handing on to RemoteProxy.
package e.f.b.b.i.d;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.lib.platform.services.impl.cast.RemoteProxy;

public class w extends RemoteProxy {
    public w(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    /** A request parcel with the interface token written. */
    public final Parcel I4() {
        return obtainData();
    }

    /** Runs a transaction; returns the reply with the exception header read. */
    public final Parcel J4(int code, Parcel data) throws RemoteException {
        return transactForReply(code, data);
    }
}
