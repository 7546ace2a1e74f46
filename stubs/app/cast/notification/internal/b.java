// Stand-in for the Cast framework's ImageHints (Google Play services, not served): the kind and
// size of image a notification or widget wants. It travels as a SafeParcel that
// ActionIndicesCreator reads.
package app.cast.notification.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.util.MediaUtils;

public class b implements Parcelable {
    public static final Parcelable.Creator<b> CREATOR = new ActionIndicesCreator();

    public final int type;
    public final int widthInPixels;
    public final int heightInPixels;

    public b(int type, int widthInPixels, int heightInPixels) {
        this.type = type;
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = MediaUtils.beginObjectHeader(parcel, 20293);
        MediaUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(type);
        MediaUtils.writeHeader(parcel, 3, 4);
        parcel.writeInt(widthInPixels);
        MediaUtils.writeHeader(parcel, 4, 4);
        parcel.writeInt(heightInPixels);
        MediaUtils.finishObjectHeader(parcel, start);
    }
}
