// Stand-in for the Cast framework's CastMediaOptions (Google Play services, not served): the
// media intent receiver, the expanded controller activity and the notification options. It
// travels as a SafeParcel that SessionOptionsCreator reads.
package app.cast.notification.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.media.util.MediaUtils;

public class a implements Parcelable {
    public static final Parcelable.Creator<a> CREATOR = new SessionOptionsCreator();

    public final String mediaIntentReceiverClassName;
    public final String expandedControllerActivityClassName;
    public final IBinder imagePicker;
    public final g notificationOptions;
    public final boolean disableRemoteControlNotification;
    public final boolean mediaSessionEnabled;

    public a(String mediaIntentReceiverClassName, String expandedControllerActivityClassName, IBinder imagePicker,
             g notificationOptions, boolean disableRemoteControlNotification, boolean mediaSessionEnabled) {
        this.mediaIntentReceiverClassName = mediaIntentReceiverClassName;
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
        this.imagePicker = imagePicker;
        this.notificationOptions = notificationOptions;
        this.disableRemoteControlNotification = disableRemoteControlNotification;
        this.mediaSessionEnabled = mediaSessionEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = MediaUtils.beginObjectHeader(parcel, 20293);
        MediaUtils.writeString(parcel, 2, mediaIntentReceiverClassName, false);
        MediaUtils.writeString(parcel, 3, expandedControllerActivityClassName, false);
        MediaUtils.writeBinder(parcel, 4, imagePicker, false);
        MediaUtils.writeParcelable(parcel, 5, notificationOptions, flags, false);
        MediaUtils.writeHeader(parcel, 6, 4);
        parcel.writeInt(disableRemoteControlNotification ? 1 : 0);
        MediaUtils.writeHeader(parcel, 7, 4);
        parcel.writeInt(mediaSessionEnabled ? 1 : 0);
        MediaUtils.finishObjectHeader(parcel, start);
    }
}
