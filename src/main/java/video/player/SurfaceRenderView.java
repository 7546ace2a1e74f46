/*
 * Shows video on a SurfaceView and passes the surface's lifecycle on to registered render
 * callbacks. Video size, sample aspect ratio, rotation and scale mode are stored in a
 * VideoSizeMeasurer and read back in onMeasure, so every setter ends with requestLayout. The
 * holder callbacks update shared state first: whether the surface exists, its format and its size.
 * Only then do they notify listeners, and addRenderCallback replays that state to listeners that
 * arrive late. The inner Event is the one object handed to every callback, and it binds a player
 * to the holder only while the surface exists.
 */
package video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

import app.lock.ui.VideoSizeMeasurer;
import media.player.api.MediaPlayer2;
import video.render.RenderView;

/** Draws the video on a SurfaceView; its surface's life is told to the render callbacks. */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
    private final VideoSizeMeasurer measureHelper = new VideoSizeMeasurer(this);
    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Event event = new Event();
    /**
     * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed; it gates both the
     * replay in addRenderCallback and what bindToMediaPlayer hands the player.
     */
    private boolean surfaceExists;
    private int surfaceFormat;
    private int surfaceWidth;
    private int surfaceHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /** The surface as the player binds to it. */
    public RenderEvent getSurfaceHolder() {
        return event;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // Returns true because setVideoSize resizes the holder's buffers with setFixedSize, and
        // the new size only arrives later through surfaceChanged.
        return true;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, so an unknown size leaves the last known size and
        // fixed buffer size in place.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.videoWidth = videoWidth;
            measureHelper.videoHeight = videoHeight;
            // Makes the surface buffers match the video's pixels, e.g. 1920 by 1080, whatever size
            // onMeasure gives the view itself.
            getHolder().setFixedSize(videoWidth, videoHeight);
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
        // The degree is stored as given with no range check; only the layout changes, not the
        // view's own rotation.
        measureHelper.rotation = degree;
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.scaleMode = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measurer works out the size from the stored video values and the parent's specs, and
        // its result must reach setMeasuredDimension, which View requires of every onMeasure.
        measureHelper.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.measuredWidth, measureHelper.measuredHeight);
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        // addIfAbsent keeps each callback once, so adding it twice does not double its
        // notifications. The copy-on-write list lets a callback remove itself while being
        // notified.
        callbacks.addIfAbsent(callback);
        // A callback added after the surface exists hears of it at once.
        if (surfaceExists) {
            callback.onRenderCreated(event, surfaceWidth, surfaceHeight);
            callback.onRenderChanged(event, surfaceFormat, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceExists = true;
        // The size is reported as 0 by 0 because the holder gives none here; the first
        // surfaceChanged carries the real size.
        for (RenderCallback callback : callbacks) callback.onRenderCreated(event, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Also set here, so a surfaceChanged that arrives without a prior surfaceCreated still
        // marks the surface as usable.
        surfaceExists = true;
        surfaceFormat = format;
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks) callback.onRenderChanged(event, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before notifying, so a callback that binds a player during onRenderDestroyed
        // passes null to setDisplay.
        surfaceExists = false;
        surfaceWidth = 0;
        surfaceHeight = 0;
        for (RenderCallback callback : callbacks) callback.onRenderDestroyed(event);
    }

    private final class Event implements RenderEvent {
        @Override
        public void bindToMediaPlayer(MediaPlayer2 mp) {
            // A null player is ignored, and while no surface exists the player is given null
            // instead of the holder.
            if (mp != null) mp.setDisplay(surfaceExists ? getHolder() : null);
        }

        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return getHolder();
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            // Always null because this view has no SurfaceTexture; callers use the holder or
            // openSurface instead.
            return null;
        }

        @Override
        public Surface openSurface() {
            return getHolder().getSurface();
        }
    }
}
