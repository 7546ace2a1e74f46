/*
 * Handles the snackbar's start-over tap by cancelling all pending work on the controller's handler
 * and seeking to the beginning.
 */
package video.player

import android.view.View

/**
 * The "start over" action of the resume snackbar: playback goes back to the start instead of the
 * resumed position, and a resume still waiting to run is dropped.
 */
class StartOverClickListener(private val owner: PlayerController, private val resumedAt: Long) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null token removes every pending callback and message on that handler, not only the
        // resume.
        owner.handler.removeCallbacksAndMessages(null)
        // The kept resume position is reset only when playback had actually resumed from a later
        // point.
        if (resumedAt > 0) owner.resumePosition = 0
        owner.seekTo(0L)
        owner.snackbar = null
    }
}
