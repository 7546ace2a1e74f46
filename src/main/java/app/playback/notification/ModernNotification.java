/*
 * Builds the now-playing notification in the system MediaStyle. It adds four actions (previous,
 * play/pause, next, close), all wired to PlaybackService through NotificationHelper.serviceAction,
 * and links the style to the service's media session token. The song's cover becomes the large
 * icon when one can be loaded. Like the classic variant, it is rebuilt on every
 * NotificationHelper.update.
 */
package app.playback.notification;

import android.app.Notification;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import app.media.model.Song2;

import video.player.vqplayer.R;

/**
 * The system media-style notification: title, artist and cover of the current song, the previous,
 * play/pause and next buttons (all three shown when collapsed) and close, tied to the service's
 * media session so the lock screen and the system media controls show it.
 */
public class ModernNotification extends NotificationHelper {

    @Override
    public Notification build(Song2 song, boolean playing) {
        // Swiping the notification away, which is possible only while paused since ongoing follows
        // playing, sends ACTION_STOP through the delete intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(song.title)
                .setContentText(subtitle(song))
                .setContentIntent(openAppIntent())
                .setDeleteIntent(serviceAction(ACTION_STOP))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(playing)
                .addAction(R.drawable.ic_skip_previous_black_24dp, context.getString(R.string.noti_previous),
                        serviceAction(ACTION_REWIND))
                .addAction(playing ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_black_24dp,
                        context.getString(playing ? R.string.noti_pause : R.string.noti_play),
                        serviceAction(ACTION_TOGGLE_PAUSE))
                .addAction(R.drawable.ic_skip_next_black_24dp, context.getString(R.string.noti_next),
                        serviceAction(ACTION_SKIP))
                .addAction(R.drawable.noti_ic_close, context.getString(R.string.noti_close),
                        serviceAction(ACTION_STOP))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(context.mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(serviceAction(ACTION_STOP)));
        // When no cover is found, no large icon is set at all.
        Bitmap cover = loadCover(song);
        if (cover != null) {
            builder.setLargeIcon(cover);
        }
        return builder.build();
    }
}
