// Stand-in for the Cast framework's NotificationAction (Google Play services, not served): an
// action, its icon and its description. It travels as a SafeParcel that QueueItemCreator reads.
package app.cast.notification.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.util.MediaUtils;

public class e_2 implements Parcelable {
    public static final Parcelable.Creator<e_2> CREATOR = new QueueItemCreator();

    public final String action;
    public final int iconResId;
    public final String contentDescription;

    public e_2(String action, int iconResId, String contentDescription) {
        this.action = action;
        this.iconResId = iconResId;
        this.contentDescription = contentDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = MediaUtils.beginObjectHeader(parcel, 20293);
        MediaUtils.writeString(parcel, 2, action, false);
        MediaUtils.writeHeader(parcel, 3, 4);
        parcel.writeInt(iconResId);
        MediaUtils.writeString(parcel, 4, contentDescription, false);
        MediaUtils.finishObjectHeader(parcel, start);
    }
}
