/*
 * Forwards session lifecycle calls from the remote side to the session held by Session.ProxyStub,
 * which this is cast to. Codes 2, 3, 7 and 8 read a Bundle and call start, resume, onStarting and
 * onResuming, and code 4 ends the session. Codes 1 and 5 return a wrapped session handle and the
 * remaining time, and code 6 returns a fixed integer. Unknown codes return false so the caller
 * treats the transaction as unhandled.
 */
package app.cast.session;

import android.os.Bundle;
import android.os.Parcel;

import app.lib.platform.services.impl.cast.ParcelHelper;
import app.lib.platform.services.impl.cast.RemoteStub;
import app.lib.platform.services.wrapper.WrappedObjectImpl;

public abstract class SessionProxyStub extends RemoteStub implements SessionProxyInterface {
    public SessionProxyStub() {
        super("com.google.android.gms.cast.framework.ISessionProxy");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        switch (i) {
            case 1: {
                // A new wrapper is created for each request rather than cached.
                WrappedObjectImpl wrapper = new WrappedObjectImpl<>(((Session.ProxyStub) this).session);
                parcel2.writeNoException();
                ParcelHelper.writeStrongInterface(parcel2, wrapper);
                break;
            }
            case 2: {
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                ((Session.ProxyStub) this).session.start(bundle);
                parcel2.writeNoException();
                break;
            }
            case 3: {
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                ((Session.ProxyStub) this).session.resume(bundle);
                parcel2.writeNoException();
                break;
            }
            case 4: {
                int tag = ParcelHelper.BOOLEAN_TAG;
                ((Session.ProxyStub) this).session.end(parcel.readInt() != 0);
                parcel2.writeNoException();
                break;
            }
            case 5: {
                long remainingTime = ((Session.ProxyStub) this).session.getSessionRemainingTimeMs();
                parcel2.writeNoException();
                // The remaining time is written as a long, so the caller must read it with
                // readLong.
                parcel2.writeLong(remainingTime);
                break;
            }
            case 6:
                // Each handled case writes the no-exception header before any result, the order in
                // which the reading proxy expects them.
                parcel2.writeNoException();
                parcel2.writeInt(12451009);
                break;
            case 7: {
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                ((Session.ProxyStub) this).session.onStarting(bundle);
                parcel2.writeNoException();
                break;
            }
            case 8: {
                Bundle bundle = (Bundle) ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                ((Session.ProxyStub) this).session.onResuming(bundle);
                parcel2.writeNoException();
                break;
            }
            default:
                return false;
        }
        return true;
    }
}
