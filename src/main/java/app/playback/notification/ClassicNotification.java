/*
 * Builds the now-playing notification from a custom RemoteViews layout, putting the song's cover,
 * title, subtitle line and playback buttons into it. It relies on NotificationHelper for the
 * service PendingIntents, the cover bitmap and the subtitle text. NotificationHelper.update calls
 * build again on each change, and a new RemoteViews is built every time.
 */
package app.playback.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.media.model.Song2;

import video.player.vqplayer.R;

/**
 * The notification drawn from the app's own layout (layout_music_notification): cover, title,
 * artist and the previous, play/pause, next and close buttons.
 */
public class ClassicNotification extends NotificationHelper {

    @Override
    public Notification build(Song2 song, boolean playing) {
        // Each call starts from a fresh RemoteViews, so nothing from the previous song or state is
        // carried over.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_music_notification);
        views.setTextViewText(R.id.txt_title, song.title);
        views.setTextViewText(R.id.txt_subtitle, subtitle(song));
        // loadCover returns null when the song has id -1 or the image loader fails. In that case
        // the bundled default artwork is shown.
        Bitmap cover = loadCover(song);
        if (cover != null) {
            views.setImageViewBitmap(R.id.img_cover, cover);
        } else {
            views.setImageViewResource(R.id.img_cover, R.drawable.ic_music_defaut_big);
        }
        // The icon shows the action a tap will take: the pause icon while playing, the play arrow
        // while paused.
        views.setImageViewResource(R.id.play_btn, playing ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_black_24dp);
        // Each button sends its own action string to PlaybackService. Close sends ACTION_STOP.
        views.setOnClickPendingIntent(R.id.previous, serviceAction(ACTION_REWIND));
        views.setOnClickPendingIntent(R.id.play_btn, serviceAction(ACTION_TOGGLE_PAUSE));
        views.setOnClickPendingIntent(R.id.next, serviceAction(ACTION_SKIP));
        views.setOnClickPendingIntent(R.id.close, serviceAction(ACTION_STOP));
        // Only alerting once keeps the frequent re-posts silent. Because ongoing follows the play
        // state, a paused notification can be swiped away.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(song.title)
                .setContentText(subtitle(song))
                .setCustomContentView(views)
                .setContentIntent(openAppIntent())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(playing)
                .build();
    }
}
