package video.player

import androidx.appcompat.app.AlertDialog
import media.player.api.MediaPlayer2
import media.player.api.MediaPlayer2.OnErrorListener
import video.player.vqplayer.R

/**
 * Handles a player error: current and target state both go to -1, and the owner's error listener
 * gets the first chance. If it declines, a non-cancelable dialog appears whose close button fires
 * the completion listener.
 */
internal class PlayerErrorListener(private val owner: PlayerController) : OnErrorListener {
	override fun onError(mp: MediaPlayer2, framework_err: Int, impl_err: Int): Boolean {
		owner.setCurrentState(-1)
		owner.targetState = -1
		// Once errorRetries is above zero, further errors are consumed without notice.
		if (owner.errorRetries > 0) return true
		owner.errorRetries++
		if (owner.onErrorListener != null) {
			if (owner.onErrorListener!!.onError(owner.mediaPlayer, framework_err, impl_err)) return true
		}

		if (owner.windowToken != null) {
			val r = owner.context!!.resources
			AlertDialog.Builder(owner.context)
				.setMessage(R.string.unknown).setPositiveButton(R.string.close) { _, _ ->
					if (owner.completionListener != null) owner.completionListener!!.onCompletion(owner.mediaPlayer)
				}
				.setCancelable(false).show()
		}

		return true
	}

}
