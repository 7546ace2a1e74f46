/*
 * Pauses and resumes a PlayerController on audio focus changes: a transient loss records whether
 * it was playing and pauses, a later gain replays only in that case, and a permanent loss gives up
 * focus and pauses unless the application reports ready.
 */
package video.player

import android.media.AudioManager
import com.android.newmusic.MyApplication

internal class PlayerAudioFocusListener(private val player: PlayerController) : AudioManager.OnAudioFocusChangeListener {
	private var RESUME_DELAY = -1
	private var wasPlayingOnLoss = false
	override fun onAudioFocusChange(focusChange: Int) {
		when (focusChange) {
			AudioManager.AUDIOFOCUS_GAIN -> {
				if (RESUME_DELAY != -1 && player.getmMediaPlayer() != null) RESUME_DELAY = -1
				// Only a transient loss sets this flag, so a gain after a permanent loss never
				// restarts playback.
				if (wasPlayingOnLoss) {
					if (player.wasPlaying) player.play()
					wasPlayingOnLoss = false
				}
			}

			AudioManager.AUDIOFOCUS_LOSS -> if (MyApplication.getInstance().ready)  return
				else {
				player.updateAudioFocus(false)
				player.pause()
			}

			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
				wasPlayingOnLoss = true
				player.wasPlaying = player.isPlaying()
				if (player.wasPlaying) player.pause()
			}

			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (player.getmMediaPlayer() != null && player.getmMediaPlayer()!!.isPlaying()) RESUME_DELAY = 1000
		}
	}
}
