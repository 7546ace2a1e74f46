/*
 * Base activity that creates and activates a media session in onCreate and releases it in
 * onDestroy. The session's transport callbacks are routed to the empty hook methods below, which
 * subclasses can override.
 */
package app.video.dialog;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.android.newmusic.activity.PermissionActivityWithEventBus;

public class BaseActivity2 extends PermissionActivityWithEventBus {

    public MediaSessionCompat mediaSession;
    public PlaybackStateCompat.Builder stateBuilder;
    public final boolean mediaSessionEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is a final true field, so the session is always set up and mediaSession is
        // non-null after onCreate.
        if (mediaSessionEnabled) {
            // create the MediaSessionCompat and playbackBuilder
            mediaSession = new MediaSessionCompat(this, "MyMediaSession", null, null);
            mediaSession.setCallback(new MediaSessionCallback(this));

            stateBuilder = new PlaybackStateCompat.Builder();
            stateBuilder.setActions(567L);
            stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, -1L, 0.0F);

            mediaSession.setFlags(3);
            mediaSession.setActive(true);
        }
    }

    @Override
    public void onDestroy() {
        // Deactivates the session and detaches the callback before release, so no further events
        // reach this activity.
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.setCallback(null);
            mediaSession.release();
        }
        super.onDestroy();
    }

    /**
     * Hooks called by MediaSessionCallback; they do nothing here.
     */
    public void onPlayNext() {
    }

    public void onPlayPrevious() {

    }

    public void onPlaybackPaused(boolean playing) {

    }

    public void onPlaybackResumed() {

    }

}
