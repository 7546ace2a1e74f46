package app.video.dialog;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.android.newmusic.activity.PermissionActivityWithEventBus;

public class BaseActivity2 extends PermissionActivityWithEventBus {

    public MediaSessionCompat mediaSession;
    public PlaybackStateCompat.b playbackStateBuilder;
    /**
     * Constant true, so onCreate always creates and activates the session.
     */
    public final boolean sessionEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (sessionEnabled) {
            // create the MediaSessionCompat and playbackBuilder
            mediaSession = new MediaSessionCompat(this, "MyMediaSession", null, null);
            // The callback receives this activity, so commands act on it until onDestroy detaches
            // the callback.
            mediaSession.e(new MediaSessionCallback(this));

            playbackStateBuilder = new PlaybackStateCompat.b();
            playbackStateBuilder.f = 567L;
            playbackStateBuilder.b(PlaybackStateCompat.STATE_PLAYING, -1L, 0.0F);

            mediaSession.b_4.m(3);
            mediaSession.d(true);
        }
    }

    @Override
    public void onDestroy() {
        // Null only if onCreate did not build the session; teardown runs before the superclass
        // destroy.
        if (mediaSession != null) {
            mediaSession.d(false);
            mediaSession.e(null);
            mediaSession.b_4.a();
        }
        super.onDestroy();
    }

    public void skipToNext() {
    }

    public void skipToPrevious() {

    }

    public void setPlaying(boolean playing) {

    }

    public void play() {

    }

}
