/*
 * Applies the same surface lifecycle handling to an ABVideoView_flot, keeping the surface in
 * surfaceHolder and binding or opening the player. On a size change while currentState is 3, and
 * with a matching size when the render view waits for resize, it applies any non-zero stopTime. It
 * then starts playback if autoStart is set, or otherwise records a pause target.
 */
package video.player

import com.android.newmusic.video.widget.ABVideoView_flot
import media.player.api.MediaPlayer2
import video.render.RenderView

class RenderLifecycleListener(val videoView: ABVideoView_flot) : RenderView.RenderCallback {
    override fun onRenderDestroyed(holder: RenderView.RenderEvent) {
        if (holder.getRenderView() !== videoView.renderView) {
            return
        }
        videoView.surfaceHolder = null
        val player = videoView.mediaPlayer
        player?.setDisplay(null)
    }

    override fun onRenderCreated(holder: RenderView.RenderEvent, width: Int, height: Int) {
        if (holder.getRenderView() !== videoView.renderView) {
            return
        }
        videoView.surfaceHolder = holder
        val player = videoView.mediaPlayer
        if (player != null) {
            holder.bindToMediaPlayer(player)
        } else {
            videoView.openVideo()
        }
    }

    override fun onRenderChanged(holder: RenderView.RenderEvent, format: Int, width: Int, height: Int) {
        val view = videoView.renderView
        if (holder.getRenderView() !== view) {
            return
        }
        val isValidState = videoView.currentState == 3
        var hasValidSize = true
        if (view!!.shouldWaitForResize()) {
            // Unlike RenderCallbackListener, this check compares against displayWidth and
            // displayHeight.
            if (videoView.displayWidth != width || videoView.displayHeight != height) {
                hasValidSize = false
            }
        }
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            val seekPosition = videoView.stopTime
            // In a playback state the value is used as a seek position and then cleared to 0;
            // otherwise it is written back unchanged for a later size change.
            if (seekPosition != 0) {
                var remaining = 0
                if (videoView.isInPlaybackState()) {
                    val player: MediaPlayer2 = videoView.mediaPlayer!!
                    player.seekTo(seekPosition.toLong())
                } else {
                    remaining = seekPosition
                }
                videoView.stopTime = remaining
            }
            // Without autoStart, targetState becomes 4 and currentState stays 3.
            if (videoView.autoStart) {
                videoView.start()
            } else {
                videoView.targetState = 4
            }
        }
    }
}
