// Stand-in for Play services' internal binder proxy base (obfuscated; not served): writes the
// interface token and runs a transaction on the remote binder.
package e.f.b.b.i.d;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class w implements IInterface {
    public final IBinder a;
    public final String b;

    public w(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    /** A request parcel with the interface token written. */
    public final Parcel I4() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    /** Runs a transaction; returns the reply with the exception header read. */
    public final Parcel J4(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException ex) {
            reply.recycle();
            throw ex;
        } finally {
            data.recycle();
        }
    }
}
