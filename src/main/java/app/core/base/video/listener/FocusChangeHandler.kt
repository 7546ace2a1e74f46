/*
 * Reacts to audio focus changes for the popup player service. Two flags are kept between calls:
 * whether a short loss paused playback, and whether the volume was lowered. A regain restores full
 * volume and resumes only what a short loss paused, so a pause the user made stays in place.
 */
package app.core.base.video.listener

import android.media.AudioManager
import com.android.newmusic.video.services.videoflt

/**
 * Audio focus of the popup player: a permanent loss gives up focus and pauses, a short loss pauses
 * and the regain resumes what that pause stopped, ducking lowers the volume until the regain.
 */
class FocusChangeHandler(private val service: videoflt) : AudioManager.OnAudioFocusChangeListener {
    /**
     * Set only by a short loss that found playback running. A permanent loss clears it, so a later
     * gain does not resume.
     */
    private var wasPlayingOnLoss = false
    /**
     * True while the volume is at 0.2; a gain sets it back to 1.0.
     */
    private var ducked = false

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (ducked) {
                    service.videoView?.getmMediaPlayer()?.setVolume(1.0f, 1.0f)
                    ducked = false
                }
                if (wasPlayingOnLoss) {
                    service.play()
                    wasPlayingOnLoss = false
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                wasPlayingOnLoss = false
                service.setBgmFocus(false)
                service.pause()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                wasPlayingOnLoss = service.isPlaying()
                if (wasPlayingOnLoss) service.pause()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                val mp = service.videoView?.getmMediaPlayer()
                if (mp != null && service.isPlaying()) {
                    // Both channels drop to a fifth of full volume. When playback is paused
                    // nothing changes, so a later gain leaves the volume as it is.
                    mp.setVolume(0.2f, 0.2f)
                    ducked = true
                }
            }
        }
    }
}
