/*
 * Marks the target's playback as finished when a MediaPlayer2 completes, setting both current and
 * target state to 5 and then passing the completion on to the target's own listener. Kind 1 serves
 * ABVideoView_flot and kind 2 ExpandableVideoView; kind 0 serves PlayerController, which also sets
 * completed and zeroes the stored progress for its video path before notifying. Any other kind
 * throws.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.newmusic.video.widget.ABVideoView_flot;

import media.player.api.MediaPlayer2;
import app.lock.ui.SettingsStore;
import video.player.ExpandableVideoView;
import video.player.PlayerController;

public final class PlaybackStopListener implements MediaPlayer2.CompletionListener {
    public final Object target;
    public final int kind;

    public PlaybackStopListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer2 mediaPlayer) {
        switch (this.kind) {
            case 1:
                ABVideoView_flot abVideoView_flot = (ABVideoView_flot) this.target;
                abVideoView_flot.currentState = 5;
                abVideoView_flot.targetState = 5;
                // Listeners receive the player held by the view, not the mediaPlayer argument.
                MediaPlayer2.CompletionListener completionListener = abVideoView_flot.onCompletionListener;
                if (completionListener != null) {
                    completionListener.onCompletion(abVideoView_flot.mediaPlayer);
                    return;
                }
                return;
            case 2:
                ((ExpandableVideoView) this.target).setCurrentState(5);
                ((ExpandableVideoView) this.target).setTargetState(5);
                MediaPlayer2.CompletionListener completionListener2 = ((ExpandableVideoView) this.target).getCompletionListener();
                if (completionListener2 != null) {
                    completionListener2.onCompletion(((ExpandableVideoView) this.target).getMediaPlayer());
                    return;
                }
                return;
            case 0:
                ((PlayerController) this.target).completed = true;
                ((PlayerController) this.target).setCurrentState(5);
                PlayerController playerController = (PlayerController) this.target;
                playerController.setTargetState(5);
                // The context is needed to build the shared SettingsStore; a null context throws
                // NullPointerException here.
                Context context = playerController.getContext();
                java.util.Objects.requireNonNull(context, "context");
                // SettingsStore.instance is created lazily on first need and then reused by later
                // completions.
                if (SettingsStore.instance == null) {
                    SettingsStore.instance = new SettingsStore(context);
                }
                SettingsStore settingsStore = SettingsStore.instance;
                if (settingsStore != null) {
                    // With no video path the progress write is skipped, but the completion
                    // listener is still called.
                    String str = ((PlayerController) this.target).getVideoPath();
                    if (str != null) {
                        // Playback finished, so the saved resume position is cleared
                        SharedPreferences.Editor editor = settingsStore.preferences.edit();
                        // The saved progress key is the video path followed by "prog100"; writing 0
                        // clears the progress shown for it.
                        editor.putInt(str + "prog100", 0);
                        // commit() writes synchronously, so the cleared progress is stored before
                        // the completion listener runs.
                        editor.commit();
                    }
                    MediaPlayer2.CompletionListener completionListener3 = ((PlayerController) this.target).getCompletionListener();
                    if (completionListener3 != null) {
                        completionListener3.onCompletion(((PlayerController) this.target).getMediaPlayer());
                        return;
                    }
                    return;
                }
                // Thrown if the shared store is still null after the lazy creation above.
                throw new NullPointerException("settings store");
            default:
                throw null;
        }
    }
}
