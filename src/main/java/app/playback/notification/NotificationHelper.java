/*
 * Shares the posting logic behind PlaybackService's now-playing notification. A subclass supplies
 * build; update chooses between startForeground and a plain notify based on the play state, and
 * cancel takes everything down. It also provides the PendingIntents for the buttons and for
 * opening the app, the cover loader and the artist/album subtitle. foregroundStarted records
 * whether the service is currently in the foreground, so stopForeground is called only after a
 * successful startForeground.
 */
package app.playback.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.audio.service.PlaybackService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import app.media.model.Song2;
import app.media.util.MediaUtils;

/**
 * The music service's now-playing notification on channel "music_chanel": the current song's
 * title and artist with previous, play/pause, next and close buttons that send PlaybackService its
 * actions. PlaybackService.initNotification sets context and notificationManager and creates the
 * channel. Subclasses build the notification; this class posts it, in the foreground while music
 * plays or when asked, and removes it.
 */
public abstract class NotificationHelper {
    /**
     * The same id is used for startForeground, notify and cancel, so every post replaces the
     * single notification.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "music_chanel";
    /**
     * PlaybackService receives these as Intent actions. Because the intents differ by action, each
     * button keeps its own PendingIntent even though all use request code 0.
     */
    public static final String ACTION_TOGGLE_PAUSE = "video.player.vqplayer.togglepause";
    public static final String ACTION_REWIND = "video.player.vqplayer.rewind";
    public static final String ACTION_SKIP = "video.player.vqplayer.skip";
    public static final String ACTION_STOP = "video.player.vqplayer.stop";

    public PlaybackService context;
    public NotificationManager notificationManager;
    /** True while the service runs in the foreground with this notification. */
    public boolean foregroundStarted;

    /** Builds the notification for the song and play state. */
    public abstract Notification build(Song2 song, boolean playing);

    /**
     * Posts the notification for the current song. The service goes to the foreground when asked
     * (foreground) or while it plays; when paused it leaves the foreground and the notification stays.
     */
    public synchronized void update(boolean foreground) {
        if (context == null || notificationManager == null) {
            return;
        }
        // The play state and the current song are read from the service at the time of the call.
        boolean playing = context.isPlaying();
        Notification notification = build(context.getCurrentSong(), playing);
        // A successful foreground start already shows the notification, so the method returns
        // without calling notify. If startForeground throws, execution falls through to the plain
        // notify below.
        if (foreground || playing) {
            try {
                context.startForeground(NOTIFICATION_ID, notification);
                foregroundStarted = true;
                return;
            } catch (RuntimeException e) {
                // Android 12+ refuses a foreground start from the background: post it plainly.
                e.printStackTrace();
            }
        } else if (foregroundStarted) {
            // From Android N on, DETACH leaves the foreground but keeps the notification on
            // screen. stopForeground(false) does the same on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.stopForeground(Service.STOP_FOREGROUND_DETACH);
            } else {
                context.stopForeground(false);
            }
            foregroundStarted = false;
        }
        // This is reached when not playing, or when the foreground start failed. It re-posts the
        // same id, so the detached notification gets the new paused state.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /** Removes the notification and leaves the foreground. */
    public synchronized void cancel() {
        if (context != null) {
            // Passing true to stopForeground also removes the notification that was tied to the
            // foreground.
            context.stopForeground(true);
        }
        foregroundStarted = false;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /** A PendingIntent that sends the action to PlaybackService. */
    public PendingIntent serviceAction(String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, PlaybackService.class));
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for the same action instead of
        // creating a second one. FLAG_IMMUTABLE is required by newer Android releases for
        // PendingIntents.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Opens the app on a tap on the notification. */
    public PendingIntent openAppIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because the intent is started from a notification outside any
        // activity. CLEAR_TOP reuses an existing MainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** The song's album art, or null when it has none or the image loader cannot read it. */
    public Bitmap loadCover(Song2 song) {
        // Songs with id -1 return null without any call to the image loader.
        if (song.id == -1) {
            return null;
        }
        try {
            // This loads synchronously on the calling thread, scaled toward 256x256. Runtime
            // failures from the loader are turned into null, so build falls back to no cover.
            return ImageLoader.getInstance().loadImageSync(MediaUtils.getAlbumArtUri(song.albumId).toString(),
                    new ImageSize(256, 256));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The line under the title: the artist, and the album when there is one. */
    public static String subtitle(Song2 song) {
        // Null fields count as empty. For example, artist "A" with album "B" gives "A - B", artist
        // "A" with no album gives "A", no artist with album "B" gives "B", and neither gives "".
        String artist = song.artist != null ? song.artist : "";
        String album = song.album != null ? song.album : "";
        if (artist.isEmpty()) {
            return album;
        }
        return album.isEmpty() ? artist : artist + " - " + album;
    }
}
