/*
 * Drives playback through a pair of MediaPlayers. currentPlayer plays, and when the
 * "gapless_playback" preference is on, setNextDataSource prepares nextPlayer in the same audio
 * session and chains it so that completion hands over without a gap. ready guards reads of
 * currentPlayer. Completion is reported by casting listener to PlaybackService and messaging its
 * playerHandler. Errors replace currentPlayer with a fresh one, keep the volumes and show a toast.
 */
package app.player.playback2;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.android.newmusic.audio.service.PlaybackService;

import app.config.PreferenceUtils;
import app.callbacks.AudioSessionSource;

import video.player.vqplayer.R;

public class PlaybackAudioSession implements AudioSessionSource, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String TAG = PlaybackAudioSession.class.getSimpleName();
    public final Context context;
    /**
     * When set, this must be a PlaybackService, because onCompletion casts it to one.
     */
    public AudioSessionSource.Marker listener;
    public MediaPlayer currentPlayer;
    public MediaPlayer nextPlayer;
    /**
     * isPlaying, and AppSettings.getDuration, read currentPlayer only while this is true. It is
     * lowered during the player swap and after an error.
     */
    public boolean ready = false;
    /**
     * onError applies these volumes to the replacement player.
     */
    public float leftVolume = 1.0f;
    public float rightVolume = 1.0f;


    public PlaybackAudioSession(Context context) {
        this.currentPlayer = new MediaPlayer();
        this.context = context;
        this.currentPlayer.setWakeMode(context, 1);
    }

    public int getAudioSessionId() {
        return this.currentPlayer.getAudioSessionId();
    }

    public boolean isPlaying() {
        if (this.ready) {
            return this.currentPlayer.isPlaying();
        }
        return false;
    }

    public final boolean prepareDataSource(MediaPlayer mediaPlayer, String str) {
        if (this.context == null) {
            return false;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnPreparedListener(null);
            if (str.startsWith("content://")) {
                mediaPlayer.setDataSource(this.context, Uri.parse(str));
            } else {
                mediaPlayer.setDataSource(str);
            }
            mediaPlayer.setAudioStreamType(3);
            mediaPlayer.prepare();
        } catch (Exception ex) {
            return false;
        }
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Lets audio effect apps attach to this session
        Intent intent = new Intent("android.media.action.OPEN_AUDIO_EFFECT_CONTROL_SESSION");
        // Carries currentPlayer's session id. For nextPlayer the id matches, because
        // setNextDataSource gives it that id before preparing.
        intent.putExtra("android.media.extra.AUDIO_SESSION", getAudioSessionId());
        intent.putExtra("android.media.extra.PACKAGE_NAME", this.context.getPackageName());
        intent.putExtra("android.media.extra.CONTENT_TYPE", 0);
        this.context.sendBroadcast(intent);
        return true;
    }

    /**
     * Always unlinks and releases any earlier nextPlayer first, so a null str only clears it. An
     * IllegalStateException while unlinking returns early and leaves the old nextPlayer in place.
     * With gapless playback off, nothing new is chained.
     */
    public void setNextDataSource(String str) {
        if (this.context == null) {
            return;
        }
        try {
            this.currentPlayer.setNextMediaPlayer(null);
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalStateException ex) {
            return;
        }
        MediaPlayer mediaPlayer = this.nextPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.nextPlayer = null;
        }
        if (str == null) {
            return;
        }
        if (PreferenceUtils.getInstance(this.context).preferences.getBoolean("gapless_playback", false)) {
            this.nextPlayer = new MediaPlayer();
            this.nextPlayer.setWakeMode(this.context, 1);
            // Sharing the session id keeps effect controls attached across the handover.
            this.nextPlayer.setAudioSessionId(getAudioSessionId());
            if (prepareDataSource(this.nextPlayer, str)) {
                try {
                    this.currentPlayer.setNextMediaPlayer(this.nextPlayer);
                    return;
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    // If chaining fails, the prepared player is released and completion falls back
                    // to the non-gapless path.
                    MediaPlayer next = this.nextPlayer;
                    if (next != null) {
                        next.release();
                        this.nextPlayer = null;
                    }
                }
            } else {
                MediaPlayer next = this.nextPlayer;
                if (next != null) {
                    next.release();
                    this.nextPlayer = null;
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Non-gapless path, taken when the finished player is not currentPlayer or nothing is
        // chained: the service wake lock is held for 30 s and message 1 is posted to its
        // playerHandler.
        if (mediaPlayer != this.currentPlayer || this.nextPlayer == null) {
            AudioSessionSource.Marker marker = this.listener;
            if (marker != null) {
                PlaybackService playbackService = (PlaybackService) marker;
                playbackService.wakeLock.acquire(30000L);
                playbackService.playerHandler.sendEmptyMessage(1);
                return;
            }
            return;
        }
        // Gapless handover to the already prepared next player
        this.ready = false;
        // ready is down while the finished player is released and replaced, so readers never call
        // into it mid-swap.
        this.currentPlayer.release();
        this.currentPlayer = this.nextPlayer;
        this.ready = true;
        this.nextPlayer = null;
        AudioSessionSource.Marker marker = this.listener;
        if (marker != null) {
            ((PlaybackService) marker).playerHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // currentPlayer becomes a fresh, unprepared MediaPlayer and ready stays false, so
        // isPlaying reports false until ready is raised again.
        this.ready = false;
        this.currentPlayer.release();
        this.currentPlayer = new MediaPlayer();
        float left = this.leftVolume;
        float right = this.rightVolume;
        try {
            this.currentPlayer.setVolume(left, right);
            this.leftVolume = left;
            this.rightVolume = right;
        } catch (IllegalStateException ignored) {
        }
        this.currentPlayer.setWakeMode(this.context, 1);
        if (this.context != null) {
            Context appContext = this.context;
            Toast.makeText(appContext, appContext.getResources().getString(R.string.filenotsupport), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
