// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: wraps a local object for a binder (ObjectWrapper).
package app.lib.platform.services.wrapper;

import android.os.Binder;
import android.os.IBinder;

public class WrappedObjectImpl<T> extends Binder implements WrappedObject {
    public final T wrapped;

    public WrappedObjectImpl(T wrapped) {
        this.wrapped = wrapped;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The object inside a wrapper made in this process. */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(WrappedObject wrapper) {
        // A wrapper of any other class gives null here, where ObjectWrapper.unwrap reads that
        // wrapper's single field by reflection or throws IllegalArgumentException.
        return wrapper instanceof WrappedObjectImpl ? ((WrappedObjectImpl<T>) wrapper).wrapped : null;
    }
}
