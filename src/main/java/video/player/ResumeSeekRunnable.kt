/*
 * Seeks to startAt only if the Activity isn't finishing and the user hasn't stopped playback.
 */
package video.player

import android.app.Activity

internal class ResumeSeekRunnable(private val owner: PlayerController, private val startAt: Long) : Runnable {
	override fun run() {
		val stillValid = !(owner.context as Activity).isFinishing && !owner.userStopped
		if (stillValid) owner.resumeAt(startAt)
	}
}
