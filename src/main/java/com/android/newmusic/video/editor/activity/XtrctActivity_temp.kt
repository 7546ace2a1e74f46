/*
 * Screen that plays one video and shows two draggable timeline strips built from two video files.
 * After storage permission is granted, the permission callback creates the player inside the
 * surface frame, then loads the video and sets this activity as the delegate of both strips. A
 * touch-down records how far the finger sits from a strip's left edge. Each move then sets that
 * strip's margins from the recorded offset and from the container width measured after layout. The
 * player's play/pause callback switches the overlay button between its play and pause symbols.
 */
package com.android.newmusic.video.editor.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.Keep

import com.android.newmusic.activity.PermissionActivityWithEventBus
import com.android.newmusic.video.widget.VideoTimelineProgressView
import com.android.newmusic.widgets.plypuse.PlayPauseView

import media.player.api.MediaPlayer2
import video.player.ExpandableVideoView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted

import video.player.vqplayer.R

class XtrctActivity_temp : PermissionActivityWithEventBus(), MediaPlayer2.MediaPreparedCallback, MediaPlayer2.PlayPauseListener, VideoTimelineProgressView.Delegate {

    /**
     * Stays null until initPlayer runs, which happens only after permission is granted, so each
     * use checks it first.
     */
    var player: ExpandableVideoView? = null

    var firstVideoPath: String? = null
    var secondVideoPath: String? = null

    override fun onLeftProgressChanged(offset: Float) {
    }

    /**
     * Passed as the scale argument to both strips' setVideoPath.
     */
    val timelineScale: Float = 1f
    /**
     * Container width in pixels. It stays 0 until the post block in onCreate runs after layout,
     * and onTouchMove uses it for the right margin.
     */
    var timelineWidth = 0
    /**
     * Finger-to-left-edge distance at touch-down, so a drag moves the strip without snapping its
     * edge to the finger.
     */
    var playViewDragOffset = 0
    var secondViewDragOffset = 0
    override fun onRightProgressChanged(scale: Float) {
    }

    override fun onTouchDown(view: VideoTimelineProgressView, event: MotionEvent?) {

        // The event is asserted non-null. rawX is a screen coordinate, while left is relative to
        // the parent: a touch at 300 on a strip whose left is 100 stores an offset of 200.
        val ex = event!!.rawX.toInt()
        val ey = event!!.rawY.toInt()

        if (view.id == R.id.mVideoTimelinePlayView) {
            playViewDragOffset = ex - view.getLeft()
        } else {
            secondViewDragOffset = ex - view.getLeft()
        }
        val playerTop = view.top
    }

    override fun onTouchMove(view: VideoTimelineProgressView, event: MotionEvent?) {
        val ex = event!!.rawX.toInt()
        val ey = event!!.rawY.toInt()

        val layoutParams: RelativeLayout.LayoutParams =
            view.layoutParams as RelativeLayout.LayoutParams

        // The centering rules would keep the strip centered and override leftMargin, so they are
        // removed before the margins are set.
        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)

        if (view.id == R.id.mVideoTimelinePlayView) {
            // New left edge is finger x minus the touch-down offset: a finger at 450 with offset
            // 200 gives leftMargin 250.
            layoutParams.leftMargin = ex - playViewDragOffset
        } else {
            layoutParams.leftMargin = ex - secondViewDragOffset
        }

        // Strip width minus leftMargin minus container width: width 600, left 250 and container
        // 1000 give -650.
        layoutParams.rightMargin = view.width - layoutParams.leftMargin - timelineWidth

        // Reassigning layoutParams requests a new layout, so the moved margins take effect.
        view.layoutParams = layoutParams
    }

    /**
     * Toggles playback and does nothing until both the player and its inner media player exist.
     */
    fun doPlayPause(view: View?) {
        if (player == null || player!!.getmMediaPlayer() == null) {

            return
        }
        if (player!!.isPlaying) {

            player!!.pause()
        } else {
            player!!.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xtrct_temp)

        val intent = intent
        intent.extras

        // The first path feeds the player and the first strip, and the second feeds the second
        // strip.
        firstVideoPath = "/storage/emulated/0/1.mp4"

        secondVideoPath = "/storage/emulated/0/2.mp4"


        // Player setup is not done here. SDpermissionReq, tied to permission request 123, runs it
        // once the permission is granted.
        requestStoragePermission()

        val timeline: RelativeLayout =
            findViewById<RelativeLayout>(R.id.container_layout)

        // Measure the timeline container once it has been laid out
        timeline.post {
            // Read inside post because the width is still 0 before the first layout pass.
            timelineWidth = findViewById<RelativeLayout>(R.id.container_layout).width
            findViewById<RelativeLayout>(R.id.container_layout).height
        }


    }

    override fun onDragStart() {

    }

    override fun onProgressChanged(progress: Float) {

    }

    override fun onPrepared(mediaPlayer: MediaPlayer2?) {


    }

    override fun onPlayPauseChanged(mediaPlayer: MediaPlayer2?) {
        // While playing, the overlay shows the pause symbol; when paused, it shows play.
        if (player != null) {
            if (player!!.isPlaying) {

                findViewById<PlayPauseView>(R.id.player_overlay_play).toPause()
            } else {

                findViewById<PlayPauseView>(R.id.player_overlay_play).toPlay()
            }
        }
    }

    override fun onDragEnd() {


    }

    /**
     * Keep stops code shrinking from removing or renaming this method, which the permission
     * library finds by reflection.
     */
    @Keep
    @AfterPermissionGranted(123)
    private fun SDpermissionReq() {
        if (hasStoragePermission()) {
            // I have permission to use this resource
            try {
                // initPlayer must come first because loadVideoPaths does nothing while player is
                // null. Any exception is only printed, which leaves the screen without video.
                initPlayer()
                loadVideoPaths(firstVideoPath)

            } catch (e: Exception) {
                e.printStackTrace()

            }
        } else {
            // Ask for one permission
            requestStoragePermission()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String?) {

        if (isFinishing) {
            return
        }

        when (event) {
            "filedel"
            -> {


            }

        }
    }

    /**
     * Builds a new player that fills the surface frame and registers this activity for its
     * prepared and play/pause callbacks.
     */
    fun initPlayer() {

        player = ExpandableVideoView(this)
        val params =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        if (player != null) {
            player!!.setLayoutParams(params)
            player!!.setOnPreparedListener(this)
            player!!.setOnPlayPauseListener(this)
        }
        val surfaceContainer =
            findViewById<FrameLayout>(R.id.player_surface_frame)
        // Clearing the frame first means a repeated call leaves only the newest player attached.
        surfaceContainer.removeAllViews()
        surfaceContainer.addView(player)
    }


    /**
     * The videoPath argument goes only to the player, while the strips read firstVideoPath and
     * secondVideoPath. A null player or path skips everything, including delegate setup.
     */
    fun loadVideoPaths(videoPath: String?) {
        if (player != null && videoPath != null) {
            if (player != null) {
                player!!.setVideoPath(videoPath)
            }
            val first_videoPath = firstVideoPath
            findViewById<VideoTimelineProgressView>(R.id.mVideoTimelinePlayView).setVideoPath(
                first_videoPath, 0.0f, timelineScale
            )

            val second_videoPath = secondVideoPath
            findViewById<VideoTimelineProgressView>(R.id.mVideoTimelinePlayView1).setVideoPath(
                second_videoPath, 0.0f, timelineScale
            )


            // Round frames are turned on for the first strip only.
            findViewById<VideoTimelineProgressView>(R.id.mVideoTimelinePlayView).setRoundFrames(true)
            findViewById<VideoTimelineProgressView>(R.id.mVideoTimelinePlayView).setDelegate(this)
            // Both strips share this delegate, and the touch callbacks tell them apart by view id.
            findViewById<VideoTimelineProgressView>(R.id.mVideoTimelinePlayView1).setDelegate(this)
        }

    }


}
