package app.cast.notification.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.cast.notification.internal.a;
import app.cast.notification.internal.g;

public final class SessionOptionsCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel paramParcel) {
    boolean secondFlag = false;
    boolean firstFlag = false;
    g localMediaSessionMetadata = null;
    IBinder localIBinder = null;
    String secondText = null;
    String firstText = null;
    // The end offset bounds the loop, so only this object's fields are read.
    int end = p0.t.k.p.G0(paramParcel);
    while (paramParcel.dataPosition() < end) {
      int header = paramParcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header) {
        default:
          // Unknown field ids are skipped, which lets the sender add fields without breaking this
          // reader.
          p0.t.k.p.D0(paramParcel, header);
          break;
        case 2:
          firstText = p0.t.k.p.w(paramParcel, header);
          break;
        case 3:
          secondText = p0.t.k.p.w(paramParcel, header);
          break;
        case 4:
          localIBinder = p0.t.k.p.r0(paramParcel, header);
          break;
        case 5:
          localMediaSessionMetadata = p0.t.k.p.u(paramParcel, header, g.CREATOR);
          break;
        case 6:
          firstFlag = p0.t.k.p.n0(paramParcel, header);
          break;
        case 7:
          secondFlag = p0.t.k.p.n0(paramParcel, header);
      }
    }
    p0.t.k.p.E(paramParcel, end);
    // Fields not present in the parcel stay null or false.
    return new a(firstText, secondText, localIBinder, localMediaSessionMetadata, firstFlag, secondFlag);
  }

  @Override
  public final Object[] newArray(int paramInt) {
    return (new a[paramInt]);
  }
}
