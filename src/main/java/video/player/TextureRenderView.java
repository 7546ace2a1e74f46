/*
 * Shows video on a TextureView and passes the SurfaceTexture's lifecycle on to registered render
 * callbacks. Size values go into a VideoSizeMeasurer that onMeasure reads back, while rotation is
 * applied directly as a view rotation. The listener methods keep the current SurfaceTexture and
 * its size. addRenderCallback replays them to listeners that arrive late, and the inner Event
 * wraps them in a Surface for the player.
 */
package video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import app.lock.ui.VideoSizeMeasurer;
import media.player.api.MediaPlayer2;
import video.render.RenderView;

/** Draws the video on a TextureView, which can be rotated and scaled like any view. */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    private final VideoSizeMeasurer measureHelper = new VideoSizeMeasurer(this);
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Event event = new Event();
    /**
     * Non-null from onSurfaceTextureAvailable until onSurfaceTextureDestroyed, and it also serves
     * as the flag for whether a surface exists.
     */
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public RenderEvent getSurfaceHolder() {
        return event;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // False because setVideoSize only requests a new layout and never sets a buffer size, so
        // there is no surface resize to wait for.
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.videoWidth = videoWidth;
            measureHelper.videoHeight = videoHeight;
            // No buffer size is fixed here; the texture is scaled to whatever size onMeasure gives
            // the view.
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.sarNum = videoSarNum;
            measureHelper.sarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        measureHelper.rotation = degree;
        // The whole view is turned by setRotation. No layout is requested, so the measurer's new
        // rotation only counts at the next layout pass.
        setRotation(degree);
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.scaleMode = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        callbacks.addIfAbsent(callback);
        // A listener that arrives late gets only onRenderCreated with the stored size, not
        // onRenderChanged.
        if (surfaceTexture != null) callback.onRenderCreated(event, surfaceWidth, surfaceHeight);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks) callback.onRenderCreated(event, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        // The format is always passed as 0 because the texture listener supplies none.
        for (RenderCallback callback : callbacks) callback.onRenderChanged(event, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Listeners are told before the field is cleared, so during onRenderDestroyed
        // getSurfaceTexture still returns the texture that is going away.
        for (RenderCallback callback : callbacks) callback.onRenderDestroyed(event);
        surfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Called for every new frame, and it only refreshes the stored texture.
        surfaceTexture = surface;
    }

    private final class Event implements RenderEvent {
        @Override
        public void bindToMediaPlayer(MediaPlayer2 mp) {
            if (mp == null) return;
            Surface surface = openSurface();
            // When no texture exists, the player is handed a null surface.
            mp.setSurface(surface);
        }

        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return null;
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        @Override
        public Surface openSurface() {
            // Each call wraps the texture in a new Surface object, and it returns null while no
            // texture is available.
            return surfaceTexture == null ? null : new Surface(surfaceTexture);
        }
    }
}
