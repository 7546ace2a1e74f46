// Stand-in for the video engine's base player (the role of IjkPlayer's AbstractMediaPlayer; the
// engine library is not served): holds the listeners and tells them of the engine's events.
package media.player.base;

import media.player.api.MediaPlayer2;
import media.text.SubtitleData;

/**
 * Keeps one listener per engine event in public fields, which both naming styles of setter write
 * (setOnPreparedListener and setPrepared store the same field). The notify methods call a listener
 * only when one is set, and notifyOnError gives false when there is none.
 */
public abstract class MediaPlayerBase implements MediaPlayer2, BaseMediaPlayer {
    public MediaPlayer2.MediaPreparedCallback mOnPreparedListener;
    public MediaPlayer2.CompletionListener mOnCompletionListener;
    public MediaPlayer2.OnErrorListener mOnErrorListener;
    public MediaPlayer2.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    public MediaPlayer2.OnSubtitleDataListener mOnSubtitleListener;

    @Override
    public void setOnPreparedListener(MediaPlayer2.MediaPreparedCallback listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer2.CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer2.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** Drops every listener, as release() does, so no callback reaches a closed view. */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnVideoSizeChangedListener = null;
        mOnSubtitleListener = null;
    }

    protected final void notifyOnPrepared() {
        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
    }

    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    protected final void notifyOnSubtitleData(SubtitleData data) {
        if (mOnSubtitleListener != null) mOnSubtitleListener.onSubtitleData(this, data);
    }

    @Override
    public MediaPlayer2.MediaPreparedCallback getPrepared() {
        return mOnPreparedListener;
    }

    @Override
    public void setPrepared(MediaPlayer2.MediaPreparedCallback listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public MediaPlayer2.OnVideoSizeChangedListener getSizeChanged() {
        return mOnVideoSizeChangedListener;
    }

    @Override
    public void setSizeChanged(MediaPlayer2.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public MediaPlayer2.CompletionListener getComplete() {
        return mOnCompletionListener;
    }

    @Override
    public void setComplete(MediaPlayer2.CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public MediaPlayer2.OnErrorListener getError() {
        return mOnErrorListener;
    }

    @Override
    public void setError(MediaPlayer2.OnErrorListener listener) {
        mOnErrorListener = listener;
    }
}
