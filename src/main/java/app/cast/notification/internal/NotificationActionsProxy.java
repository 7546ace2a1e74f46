/*
 * Client-side binder stub for the interface named in its constructor. It sends transaction code 3
 * and reads a typed list of e_2 from the reply, and sends code 4 and reads an int array.
 */
package app.cast.notification.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.cast.notification.internal.e_2;
import app.cast.notification.internal.g0;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder proxy for the remote notification actions provider.
 */
public final class NotificationActionsProxy extends e.f.b.b.i.d.w implements g0 {

  public NotificationActionsProxy(IBinder paramIBinder) {
    super(paramIBinder, "com.google.android.gms.cast.framework.media.INotificationActionsProvider");
  }

  @Override
  public final List<e_2> c1() throws RemoteException {
    // The reply parcel from J4 is read fully into a new list before it is recycled, so the
    // returned list does not depend on that parcel.
    Parcel localParcel = J4(3, I4());
    ArrayList localArrayList = localParcel.createTypedArrayList(e_2.CREATOR);
    localParcel.recycle();
    return localArrayList;
  }

  @Override
  public final int[] y0() throws RemoteException {
    Parcel localParcel = J4(4, I4());
    int[] arrayOfInt = localParcel.createIntArray();
    localParcel.recycle();
    return arrayOfInt;
  }
}
