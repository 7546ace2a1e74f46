/*
 * Links render-surface lifecycle to an ExpandableVideoView. A created surface becomes
 * pendingRender and is either bound to the current player or triggers openVideo; a destroyed one
 * is cleared and detached from the player. Callbacks from any view other than the active one are
 * ignored.
 */
package video.player

import video.render.RenderView

class RenderCallbackListener(val videoView: ExpandableVideoView) : RenderView.RenderCallback {
    override fun onRenderDestroyed(holder: RenderView.RenderEvent) {
        // This is set before the active-view check, so a destroyed inactive view also marks the
        // flag.
        videoView.renderDestroyed=true;
        if (holder.getRenderView() !== videoView.activeRenderView) {
            return
        }
        videoView.pendingRender = null
        val player = videoView.mediaPlayer
        player?.setDisplay(null)
    }

    override fun onRenderCreated(holder: RenderView.RenderEvent, width: Int, height: Int) {
        if (holder.getRenderView() !== videoView.activeRenderView) {
            return
        }
        videoView.renderDestroyed=false;
        videoView.pendingRender = holder
        val player = videoView.mediaPlayer
        if (player != null) {
            holder.bindToMediaPlayer(player)
        } else {
            videoView.openVideo()
        }
    }

    override fun onRenderChanged(holder: RenderView.RenderEvent, format: Int, width: Int, height: Int) {
        if (holder.getRenderView() !== videoView.activeRenderView) {
            return
        }
        val target = videoView.targetState
        val isValidState = target == 3
        // When the render view waits for resize, the reported size must equal the frame size;
        // 1280×720 against a 1920×1080 frame leaves the state untouched.
        val hasValidSize = if (videoView.activeRenderView!!.shouldWaitForResize()) !(videoView.frameWidth != width || videoView.frameHeight != height) else true
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            videoView.currentState = 4
        }
    }
}
