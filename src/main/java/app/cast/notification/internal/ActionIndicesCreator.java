/*
 * Rebuilds a b object from a Parcel that holds a header followed by tagged fields, keeping the int
 * values stored under field ids 2, 3 and 4.
 */
package app.cast.notification.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.cast.notification.internal.b;

public final class ActionIndicesCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel paramParcel) {
    int firstValue = 0;
    int secondValue = 0;
    // The returned value is used as the position where this object's fields end, so the loop reads
    // no data past it.
    int end=app.media.util.MediaUtils.readObjectHeader(paramParcel);
    int thirdValue=0;
    while (paramParcel.dataPosition()<end) {
      int header = paramParcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF&header) {
        default:
          // Unknown field ids are skipped through their header, so a parcel carrying extra fields
          // still decodes.
          app.media.util.MediaUtils.skipParcelField(paramParcel, header);
          break;
        case 2:
          firstValue = app.media.util.MediaUtils.readInt(paramParcel, header);
          break;
        case 3:
          secondValue = app.media.util.MediaUtils.readInt(paramParcel, header);
          break;
        case 4:
          thirdValue = app.media.util.MediaUtils.readInt(paramParcel, header);
      }
    }
    app.media.util.MediaUtils.checkParcelEnd(paramParcel, end);
    // A field missing from the parcel keeps its 0 default.
    return new b(firstValue, secondValue, thirdValue);
  }

  @Override
  public final Object[] newArray(int paramInt) {
    return (new b[paramInt]);
  }
}
