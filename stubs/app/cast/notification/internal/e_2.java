// Stand-in for the Cast framework's NotificationAction (Google Play services, not served): an
// action, its icon and its description, as QueueItemCreator reads them from a parcel.
package app.cast.notification.internal;

import android.os.Parcelable;

/**
 * Not Parcelable, unlike Cast's NotificationAction: CREATOR reads it, nothing writes it.
 */
public class e_2 {
    public static final Parcelable.Creator<e_2> CREATOR = new QueueItemCreator();

    public final String action;
    public final int iconResId;
    public final String contentDescription;

    public e_2(String action, int iconResId, String contentDescription) {
        this.action = action;
        this.iconResId = iconResId;
        this.contentDescription = contentDescription;
    }
}
