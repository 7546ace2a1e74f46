// Stand-in for the Cast framework's CastMediaOptions (Google Play services, not served): the
// media intent receiver, the expanded controller activity and the notification options, as the
// options provider (or SessionOptionsCreator, from a parcel) gives them.
package app.cast.notification.internal;

import android.os.IBinder;

public class a {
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
}
