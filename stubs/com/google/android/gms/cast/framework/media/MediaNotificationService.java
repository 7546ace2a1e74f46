// Stand-in for the Cast framework's MediaNotificationService (Google Play services, not served):
// the notification that shows what is being cast, with its artwork.
package com.google.android.gms.cast.framework.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

public class MediaNotificationService extends Service {
    public static final String CHANNEL = "cast_media_notification";
    public static final int NOTIFICATION_ID = 1;

    /** The artwork of the current notification. */
    public a s;

    /** The fetched artwork for the notification. */
    public static class a {
        public Bitmap b;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Builds and shows the notification again. */
    public void c() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Cast", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // The title is left empty and no playback actions are added. The Cast framework's service
        // shows the media's title and its controls.
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("")
                .setOngoing(true);
        if (s != null && s.b != null) {
            builder.setLargeIcon(s.b);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
