// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: an object carried across a binder (IObjectWrapper).
package app.lib.platform.services.wrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface WrappedObject extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    final class Stub {
        private Stub() {
        }

        public static WrappedObject asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where IObjectWrapper.Stub.asInterface
            // would return a proxy for it.
            return local instanceof WrappedObject ? (WrappedObject) local : null;
        }
    }
}
