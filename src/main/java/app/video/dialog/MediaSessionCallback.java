/*
 * Forwards media session transport commands to the owning BaseActivity2's hook methods. Pause,
 * play, next and previous each map to one hook, while stop does nothing. Media button intents are
 * checked for a key-down event and then passed on to the default handling.
 */
package app.video.dialog;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

public class MediaSessionCallback extends MediaSessionCompat.Callback {

    public final BaseActivity2 activity;

    public MediaSessionCallback(BaseActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        String tag =  "onMediaButtonEvent called: " + mediaButtonEvent;
        KeyEvent ke = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN) {
            ke.getKeyCode();
            tag = "onMediaButtonEvent Received command: " + ke;
        }
        // Keeping the default handling lets button presses still reach onPlay, onPause and the
        // skip callbacks.
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
        // Passes false to the hook whatever the current state.
        activity.onPlaybackPaused(false);
    }

    @Override
    public void onPlay() {
        activity.onPlaybackResumed();

    }

    @Override
    public void onSkipToNext() {
        activity.onPlayNext();
    }

    @Override
    public void onSkipToPrevious() {
        activity.onPlayPrevious();
    }
}
