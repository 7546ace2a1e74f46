// Stand-in for the video engine's player interface (the role of IjkPlayer's IMediaPlayer; the
// engine library is not served). One interface under the name the tree uses; its engine is
// com.android.media.video.player.abMediaPlayer.
package media.player.api;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import media.text.SubtitleData;

public interface MediaPlayer2 extends e.a.b.a.a.b.b {

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    /** The source last given to setDataSource: a file path, or the URI as text. */
    String currentSource();

    void prepareAsync() throws IllegalStateException;

    void prepare() throws IOException, IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset();

    void release();

    void seekTo(long msec) throws IllegalStateException;

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setAudioStreamType(int streamType);

    void setVolume(float left, float right);

    /** The tracks of the prepared source (type 1 video, 2 audio, 3 timed text, 4 subtitle). */
    TrackInfo[] getInfo();

    void setOnPreparedListener(MediaPreparedCallback listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    interface MediaPreparedCallback {
        void onPrepared(MediaPlayer2 mp);
    }

    interface OnPreparedListener extends MediaPreparedCallback {
    }

    interface CompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    interface OnCompletionListener extends CompletionListener {
    }

    interface OnErrorListener {
        boolean onError(MediaPlayer2 mp, int what, int extra);
    }

    interface ErrorListener extends OnErrorListener {
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayer2 mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer2 mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnSizeChangedListener extends OnVideoSizeChangedListener {
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer2 mp);
    }

    interface OnSubtitleDataListener {
        void onSubtitleData(MediaPlayer2 mp, SubtitleData data);
    }

    interface OnPlayerEventListener {
        void onPlayerEvent(MediaPlayer2 mp, int event);
    }

    /**
     * Told when a view's play/pause state changes. The tree names the callback three ways; each
     * name hands on to the next, so a listener overrides whichever one it uses.
     */
    interface PlayPauseListener {
        default void onPlayPause(MediaPlayer2 mp) {
            onPlayPauseChanged(mp);
        }

        default void onPlayPauseChanged(MediaPlayer2 mp) {
            onPlaybackProgress(mp);
        }

        /** End of the chain: a listener that overrides none of the three is not interested. */
        default void onPlaybackProgress(MediaPlayer2 mp) {
        }
    }
}
