/*
 * Decodes an a object from a Parcel written as a header followed by tagged fields. Ids 2 and 3 are
 * strings, 4 a binder, 5 a nested g object, and 6 and 7 booleans. Fields are read in whatever
 * order they appear until the end position from the header. They are then passed to a's
 * constructor in a fixed order.
 */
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
    int end = app.media.util.MediaUtils.readObjectHeader(paramParcel);
    while (paramParcel.dataPosition() < end) {
      int header = paramParcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header) {
        default:
          // Unrecognised ids are skipped through their header, so a parcel with extra fields still
          // decodes.
          app.media.util.MediaUtils.skipParcelField(paramParcel, header);
          break;
        case 2:
          firstText = app.media.util.MediaUtils.readString(paramParcel, header);
          break;
        case 3:
          secondText = app.media.util.MediaUtils.readString(paramParcel, header);
          break;
        case 4:
          localIBinder = app.media.util.MediaUtils.readBinder(paramParcel, header);
          break;
        case 5:
          // The nested object is decoded with g.CREATOR, so its inner fields are parsed by g's own
          // creator.
          localMediaSessionMetadata = app.media.util.MediaUtils.readParcelable(paramParcel, header, g.CREATOR);
          break;
        case 6:
          firstFlag = app.media.util.MediaUtils.readBoolean(paramParcel, header);
          break;
        case 7:
          secondFlag = app.media.util.MediaUtils.readBoolean(paramParcel, header);
      }
    }
    app.media.util.MediaUtils.checkParcelEnd(paramParcel, end);
    // Any field missing from the parcel keeps its default: null for the two strings, the binder
    // and the g object, and false for both flags.
    return new a(firstText, secondText, localIBinder, localMediaSessionMetadata, firstFlag, secondFlag);
  }

  @Override
  public final Object[] newArray(int paramInt) {
    return (new a[paramInt]);
  }
}
