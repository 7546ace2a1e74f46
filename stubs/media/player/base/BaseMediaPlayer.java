// Stand-in for the video engine's listener holder as the clip view names it (the role of
// IjkPlayer's AbstractMediaPlayer; engine not served). MediaPlayerBase implements it over its
// listener fields.
package media.player.base;

import media.player.api.MediaPlayer2;

public interface BaseMediaPlayer {
    MediaPlayer2.MediaPreparedCallback getPrepared();

    void setPrepared(MediaPlayer2.MediaPreparedCallback listener);

    MediaPlayer2.OnVideoSizeChangedListener getSizeChanged();

    void setSizeChanged(MediaPlayer2.OnVideoSizeChangedListener listener);

    MediaPlayer2.CompletionListener getComplete();

    void setComplete(MediaPlayer2.CompletionListener listener);

    MediaPlayer2.OnErrorListener getError();

    void setError(MediaPlayer2.OnErrorListener listener);
}
