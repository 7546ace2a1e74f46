/*
 * Applies audio focus changes to a VideoPlaybackService. A permanent loss gives up focus and
 * pauses, and a transient loss pauses if it was playing. A gain resumes only after a transient
 * loss, and only if the service was playing then.
 */
package video.service

import android.media.AudioManager
import com.android.newmusic.video.services.VideoPlaybackService

internal class ServiceAudioFocusListener(private val service: VideoPlaybackService) : AudioManager.OnAudioFocusChangeListener {
	private var RESUME_DELAY = -1
	private var wasPlayingOnLoss = false
	override fun onAudioFocusChange(focusChange: Int) {
		when (focusChange) {
			AudioManager.AUDIOFOCUS_GAIN -> {
				if (RESUME_DELAY != -1 && service.mediaPlayer != null) RESUME_DELAY = -1
				if (wasPlayingOnLoss) {
					if (service.isEnabled) service.resumePlayback()
					wasPlayingOnLoss = false
				}
			}

			AudioManager.AUDIOFOCUS_LOSS -> {
				service.updateAudioFocus(false)
				service.pausePlayback()
			}

			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
				wasPlayingOnLoss = true
				// isEnabled holds whether playback was running at the loss, and the gain branch
				// reads it.
				service.isEnabled = service.isPlaying
				if (service.isEnabled) service.pausePlayback()
			}

			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (service.mediaPlayer != null && service.isPlaying) RESUME_DELAY = 1000
		}
	}
}
