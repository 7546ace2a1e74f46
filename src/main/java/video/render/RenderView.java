/*
 * Defines the contract between the player and the view the video is drawn on. Size, sample aspect
 * ratio, rotation and aspect mode go in through setters. Surface lifecycle comes back out through
 * RenderCallback, and each event carries a RenderEvent through which the player is bound to that
 * surface.
 */
package video.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import media.player.api.MediaPlayer2;

/**
 * A view the video is drawn on (a SurfaceView or a TextureView), sized by the video's size, sample
 * aspect ratio, rotation and the chosen aspect mode.
 */
public interface RenderView {
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    /** True when playback should wait for the surface to take the video's size. */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    /** The two-number form sets the sample aspect ratio. */
    default void setAspectRatio(int sarNum, int sarDen) {
        setVideoSampleAspectRatio(sarNum, sarDen);
    }

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    /** One surface of a render view, handed to the callbacks. */
    interface RenderEvent {
        /** Gives the player this surface to draw on. */
        void bindToMediaPlayer(MediaPlayer2 mp);

        RenderView getRenderView();

        /**
         * The SurfaceView render view returns null from getSurfaceTexture, and the TextureView one
         * returns null from getSurfaceHolder.
         */
        SurfaceHolder getSurfaceHolder();

        SurfaceTexture getSurfaceTexture();

        /**
         * The TextureView form returns a new Surface on every call, or null when no texture
         * exists.
         */
        Surface openSurface();
    }

    interface RenderCallback {
        /**
         * Width and height may be 0 when the size is not known yet, as SurfaceView's
         * surfaceCreated reports them.
         */
        void onRenderCreated(RenderEvent holder, int width, int height);

        /**
         * The format may be 0 when the view has none to report, as with the TextureView.
         */
        void onRenderChanged(RenderEvent holder, int format, int width, int height);

        void onRenderDestroyed(RenderEvent holder);
    }
}
