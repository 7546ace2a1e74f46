/*
 * Keeps the PlayerController in step with its render surface. Losing the surface detaches the
 * display. Creating one either binds the existing player or opens the video. A size change resumes
 * once target state is 3 and the size fits. Events from any surface but the current videoSurface
 * are ignored, though destruction always sets surfaceLost.
 */
package video.player

import media.player.api.MediaPlayer2
import video.render.RenderView
import video.render.RenderView.RenderCallback as Callback
import video.render.RenderView.RenderEvent as Holder

// The surface calls under the names this listener uses.
internal val Holder.videoSurface: RenderView get() = renderView
internal fun Holder.attachTo(mp: MediaPlayer2) = bindToMediaPlayer(mp)
internal fun RenderView.keepAspectRatio(): Boolean = shouldWaitForResize()

internal class SurfaceStateListener(private val owner: PlayerController) : Callback {
	override fun onRenderDestroyed(holder: Holder) {
		owner.surfaceLost = true
		if (holder.videoSurface !== owner.videoSurface) return
		owner.surfaceHolder = null
		if (owner.mediaPlayer != null) owner.mediaPlayer!!.setDisplay(null)
	}

	override fun onRenderCreated(holder: Holder, width: Int, height: Int) {
		if (holder.videoSurface !== owner.videoSurface) return
		owner.surfaceLost = false
		owner.surfaceHolder = holder
		if (owner.mediaPlayer != null) holder.attachTo(owner.mediaPlayer!!) else
			owner.openVideo()
	}

	override fun onRenderChanged(holder: Holder, format: Int, width: Int, height: Int) {
		if (holder.videoSurface !== owner.videoSurface) return
		owner.surfaceWidth = width
		owner.surfaceHeight = height
		val isValidState = owner.targetState == 3
		// With keepAspectRatio true, playback waits for an exact match, e.g. a 1920x1080 surface
		// for a 1920x1080 video; otherwise any size passes.
		val hasValidSize = !owner.videoSurface!!.keepAspectRatio() || owner.mVideoWidth == width && owner.mVideoHeight == height
		if (owner.mediaPlayer != null && isValidState && hasValidSize) {
			if (owner.pendingSeek != 0) owner.seekTo(owner.pendingSeek)
			if (owner.wasPlaying) owner.play() else owner.setCurrentState(4)
		}

	}

}
