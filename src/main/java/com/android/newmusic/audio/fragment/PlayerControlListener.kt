/*
 * Forwards player transport buttons to MusicPlayerRemote and its service, with the command chosen
 * by index. It holds no state beyond the index, so the companion keeps shared instances for reuse.
 * PREVIOUS and REWIND make the same previous(true) call, NEXT and FAST_FORWARD the same next(true)
 * call, and both toggle instances call togglePlayback. Commands that go through service do nothing
 * while it is null.
 */
package com.android.newmusic.audio.fragment

import android.view.View
import app.player.playback2.AppSettings as MusicPlayerRemote

class PlayerControlListener(private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> MusicPlayerRemote.service?.previous(true)
            1 -> MusicPlayerRemote.service?.previous(true)
            2 -> {
                val service = MusicPlayerRemote.service
                // The service is read once into a local, so the null check and the calls use the
                // same instance.
                if (service != null) {
                    // Toggles between mode 0 and mode 1
                    if (service.shuffleMode == 0) service.setShuffleMode(1)
                    else service.setShuffleMode(0)
                }
            }
            3 -> {
                val service = MusicPlayerRemote.service
                if (service != null) {
                    // Cycles 0 -> 1 -> 2 -> 0
                    when (service.repeatMode) {
                        // Any repeat value other than 0 or 1, including values outside 0 to 2,
                        // falls to the else branch and resets to 0.
                        0 -> service.setRepeatMode(1)
                        1 -> service.setRepeatMode(2)
                        else -> service.setRepeatMode(0)
                    }
                }
            }
            4 -> MusicPlayerRemote.service?.next(true)
            5 -> MusicPlayerRemote.service?.next(true)
            6 -> MusicPlayerRemote.togglePlayback()
            7 -> MusicPlayerRemote.togglePlayback()
        }
    }

    companion object {
        @JvmField
        val PREVIOUS = PlayerControlListener(0)

        @JvmField
        val REWIND = PlayerControlListener(1)

        @JvmField
        val SHUFFLE = PlayerControlListener(2)

        @JvmField
        val REPEAT = PlayerControlListener(3)

        @JvmField
        val NEXT = PlayerControlListener(4)

        @JvmField
        val FAST_FORWARD = PlayerControlListener(5)

        @JvmField
        val TOGGLE_PLAY = PlayerControlListener(6)

        @JvmField
        val TOGGLE_PLAY_ALT = PlayerControlListener(7)
    }
}
