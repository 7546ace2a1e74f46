/*
 * Rebuilds an e_2 from a Parcel of tagged fields: id 2 is a string, id 3 an int and id 4 a second
 * string.
 */
package app.cast.notification.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.cast.notification.internal.e_2;

public final class QueueItemCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel paramParcel) {
    String firstText = null;
    String secondText = null;
    int end = app.media.util.MediaUtils.readObjectHeader(paramParcel);
    int number = 0;

    // Fields are read in whatever order they appear until the end position from the header is
    // reached.
    while (paramParcel.dataPosition() < end) {
      int header = paramParcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header) {
        default:
          // Unknown ids are skipped through their header, so extra fields do not break decoding.
          app.media.util.MediaUtils.skipParcelField(paramParcel, header);
          break;
        case 2:
          firstText = app.media.util.MediaUtils.readString(paramParcel, header);
          break;
        case 3:
          number = app.media.util.MediaUtils.readInt(paramParcel, header);
          break;
        case 4:
          secondText = app.media.util.MediaUtils.readString(paramParcel, header);
      }
    }
    app.media.util.MediaUtils.checkParcelEnd(paramParcel, end);
    // The order of the arguments differs from the field ids: the int from id 3 goes between the
    // two strings. Missing strings stay null and a missing int stays 0.
    return new e_2(firstText, number, secondText);
  }

  @Override
  public final Object[] newArray(int paramInt) {
    return (new e_2[paramInt]);
  }
}
