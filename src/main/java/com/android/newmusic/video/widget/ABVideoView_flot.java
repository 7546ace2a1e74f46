/*
 * Hosts one SurfaceRenderView and the MediaPlayer2 that plays into it. setVideoPath stores the
 * source and calls openVideo, which builds a player only when videoUri and surfaceHolder are both
 * set. It then wires the internal listeners in, binds the player to the surface and starts async
 * preparing (state 1). Early calls are not lost: start and pause always record targetState, seekTo
 * parks the position in stopTime, and handlePrepared replays both. openVideo calls release first,
 * so a reopen never keeps two players.
 */
package com.android.newmusic.video.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.media.video.player.abMediaPlayer;
import com.android.newmusic.db.AppDatabase;

import java.io.IOException;
import java.util.Map;

import media.player.api.MediaPlayer2;
import media.player.base.MediaPlayerBase;
import unnamed.MediaPreparedListener;
import unnamed.PlaybackStopListener;
import unnamed.PlayerSizeListener;
import unnamed.VideoMessageHandler;
import video.player.PlayerErrorListener2;
import video.player.RenderLifecycleListener;
import video.player.SurfaceRenderView;
import video.render.RenderView;

/**
 * The video view of the popup player (videoflt): one player and one surface. currentState is what
 * the player does now (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 ended),
 * targetState what was last asked for; a request made before the player is ready waits in
 * targetState, a seek in stopTime.
 */
public class ABVideoView_flot extends FrameLayout {
    /** Aspect modes of the popup's sizes. */
    public static final int[] sizeModes = {RenderView.AR_ASPECT_FIT_PARENT, RenderView.AR_ASPECT_FILL_PARENT, RenderView.AR_MATCH_PARENT};

    /**
     * Both use the codes listed on the class; they differ while a request waits for the player.
     */
    public int currentState = 0;
    public int targetState = 0;
    public MediaPlayer2 mediaPlayer;
    public MediaPlayer2.CompletionListener onCompletionListener;
    public MediaPlayer2.MediaPreparedCallback onPreparedListener;
    public MediaPlayer2.OnErrorListener onErrorListener;
    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public RenderView renderView;
    public RenderView.RenderEvent surfaceHolder;
    public int displayWidth;
    public int displayHeight;
    /** A seek asked for before the player could seek, in ms; 0 for none. */
    public int stopTime;
    /** Start playing as soon as the player is ready. */
    public boolean autoStart = true;
    public int errorCount;
    public boolean errorHandled;
    public String currentVideoPath;
    public Uri videoUri;
    public Map<String, String> headers;

    /**
     * Bound to the main looper, so messages sent to it from any thread are handled on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new VideoMessageHandler(1, this));
    /**
     * openVideo installs these four into every new player; the outside listeners from the setters
     * below are kept in their own fields.
     */
    public final MediaPlayer2.MediaPreparedCallback internalPreparedListener = new MediaPreparedListener(0, this);
    public final MediaPlayer2.OnVideoSizeChangedListener internalSizeListener = new PlayerSizeListener(1, this);
    public final MediaPlayer2.CompletionListener internalCompletionListener = new PlaybackStopListener(1, this);
    public final MediaPlayer2.OnErrorListener internalErrorListener = new PlayerErrorListener2(this);
    /**
     * Registered on the surface view in init.
     */
    public final RenderView.RenderCallback renderCallback = new RenderLifecycleListener(this);

    public ABVideoView_flot(Context context) {
        super(context);
        init();
    }

    public ABVideoView_flot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        SurfaceRenderView surfaceView = new SurfaceRenderView(getContext());
        renderView = surfaceView;
        // WRAP_CONTENT with centre gravity centres the render view in this frame at its own size
        // instead of stretching it.
        surfaceView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(surfaceView);
        renderView.addRenderCallback(renderCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public String getLogTag() {
        return "ABVideoView_flot";
    }

    /** The outside completion listener (the popup service's). */
    public MediaPlayer2.CompletionListener getCompletionListener() {
        return onCompletionListener;
    }

    /** The outside error listener (the popup service's). */
    public MediaPlayer2.OnErrorListener getErrorListener() {
        return onErrorListener;
    }

    public MediaPlayer2 getmMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnCompletionListener(MediaPlayer2.CompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer2.MediaPreparedCallback listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer2.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public String getVideoPath() {
        return currentVideoPath;
    }

    public void setVideoPath(String path) {
        currentVideoPath = path;
        // If no surface exists yet, openVideo returns without a player and the source waits in
        // videoUri.
        videoUri = Uri.parse(path);
        // Headers, the waiting seek and the error bookkeeping start fresh for every new source.
        headers = null;
        stopTime = 0;
        errorCount = 0;
        errorHandled = false;
        openVideo();
        requestLayout();
        invalidate();
    }

    /** Forgets the video, so the next setVideoPath starts afresh. */
    public void reset() {
        // Only the source, the waiting seek and the video size are cleared; the player and both
        // states stay as they are.
        currentVideoPath = null;
        videoUri = null;
        stopTime = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public boolean isInPlaybackState() {
        // True for states 2 to 5 while a player exists; in error, idle or preparing the player is
        // not asked to start, pause or seek.
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /** Opens the video once both a source and a surface exist; a failure sets state -1. */
    public void openVideo() {
        // Called too early, this does nothing and leaves the states unchanged.
        if (videoUri == null || surfaceHolder == null) return;
        // false keeps targetState, so a start asked for before the reopen still applies once the
        // new player is prepared.
        release(false);
        try {
            mediaPlayer = createPlayer();
            // The cast requires createPlayer's player to be a MediaPlayerBase, whose listener
            // fields are set directly.
            MediaPlayerBase base = (MediaPlayerBase) mediaPlayer;
            base.mOnPreparedListener = internalPreparedListener;
            base.mOnVideoSizeChangedListener = internalSizeListener;
            base.mOnCompletionListener = internalCompletionListener;
            base.mOnErrorListener = internalErrorListener;
            surfaceHolder.bindToMediaPlayer(mediaPlayer);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setDataSource(getContext(), videoUri, headers);
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returned without throwing.
            currentState = 1;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Both states become -1, so isInPlaybackState is false; the failure is then reported
            // through internalErrorListener with what 1 and extra 0.
            currentState = -1;
            targetState = -1;
            internalErrorListener.onError(mediaPlayer, 1, 0);
        }
    }

    private MediaPlayer2 createPlayer() {
        abMediaPlayer player = new abMediaPlayer();
        int decoder = 0;
        if (currentVideoPath != null) {
            // The decoder type is looked up per path in the app database; with no path it stays 0.
            decoder = AppDatabase.getInstance(getContext()).videoDao().getDecoderType(currentVideoPath);
        }
        // A stored decoder of 1 means software decoding.
        app.media.util.MediaUtils.configurePlayerOptions(player, true, decoder != 1);
        return player;
    }

    /** After preparing: the waiting seek is made, and playback starts if it was asked for. */
    public void handlePrepared() {
        // seekTo issues the seek only if currentState already counts as a playback state;
        // otherwise the position stays in stopTime.
        if (stopTime != 0) {
            seekTo(stopTime);
        }
        // For example, targetState 0 with autoStart true starts playback, while targetState 4 (a
        // pause asked for while preparing) keeps it stopped. With autoStart false, targetState 3
        // still starts it.
        if (targetState == 3 || (autoStart && targetState != 4)) {
            start();
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        // Set even when the player isn't ready, so handlePrepared starts it later.
        targetState = 3;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        // Pausing a player that isn't playing leaves currentState as it is but still records
        // target 4.
        targetState = 4;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            // stopTime 0 means no waiting seek, so a seek to 0 made before the player is ready is
            // not kept.
            stopTime = 0;
        } else {
            stopTime = (int) msec;
        }
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            try {
                // reset comes before release; a throw from either is printed, and the player is
                // dropped anyway.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
            // States change only when a player existed; with none, release leaves currentState and
            // targetState alone.
            currentState = 0;
            if (clearTargetState) targetState = 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View view = renderView == null ? null : renderView.getView();
        if (view != null) {
            // Takes the render view's current size, not the w and h passed in for this frame.
            displayWidth = view.getWidth();
            displayHeight = view.getHeight();
        }
    }
}
