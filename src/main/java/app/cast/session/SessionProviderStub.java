/*
 * Answers session provider calls from the remote side using the provider held by
 * SessionProvider.ProviderStub, which this is cast to. Code 1 creates a session for the string
 * read from the request, 2 reports whether the session is recoverable, 3 returns the provider's
 * category, and 4 returns a fixed integer. Any other code returns false.
 */
package app.cast.session;

import android.os.IInterface;
import android.os.Parcel;

import app.lib.platform.services.impl.cast.ParcelHelper;
import app.lib.platform.services.impl.cast.RemoteStub;
import app.lib.platform.services.wrapper.WrappedObject;

public abstract class SessionProviderStub extends RemoteStub implements IInterface {
    public SessionProviderStub() {
        super("com.google.android.gms.cast.framework.ISessionProvider");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        if (i == 1) {
            Session session = ((SessionProvider.ProviderStub) this).provider.createSession(parcel.readString());
            // A null session replies with a null binder rather than an error.
            WrappedObject wrapper = session == null ? null : session.getWrappedObject();
            parcel2.writeNoException();
            ParcelHelper.writeStrongInterface(parcel2, wrapper);
        } else if (i != 2) {
            if (i == 3) {
                String str = ((SessionProvider.ProviderStub) this).provider.category;
                parcel2.writeNoException();
                parcel2.writeString(str);
            } else if (i != 4) {
                return false;
            } else {
                parcel2.writeNoException();
                // Replies with a constant integer, the same value that SessionProxyStub sends for
                // its code 6.
                parcel2.writeInt(12451009);
            }
        } else {
            boolean recoverable = ((SessionProvider.ProviderStub) this).provider.isSessionRecoverable();
            parcel2.writeNoException();
            int tag = ParcelHelper.BOOLEAN_TAG;
            parcel2.writeInt(recoverable ? 1 : 0);
        }
        return true;
    }
}
