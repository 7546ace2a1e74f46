/*
 * Handles errors for an ABVideoView_flot. It sets both states to -1, lets only the first error
 * through while errorCount is 0, and gives the view's own listener the first say. Otherwise it
 * reports completion once while attached. Every path returns true.
 */
package video.player

import com.android.newmusic.video.widget.ABVideoView_flot
import media.player.api.MediaPlayer2

class PlayerErrorListener2(val videoView: ABVideoView_flot) : MediaPlayer2.OnErrorListener {
    override fun onError(mp: MediaPlayer2?, what: Int, extra: Int): Boolean {
        val tag = videoView.logTag
        videoView.targetState = -1
        videoView.currentState = -1
        val count = videoView.errorCount
        // Once one error has been counted, every later error is swallowed.
        if (count > 0) {
            return true
        }
        videoView.errorCount = count + 1
        val listener = videoView.errorListener
        if (listener != null && listener.onError(videoView.mediaPlayer, what, extra)) {
            return true
        }
        // report the error only once while the view is attached
        if (!videoView.errorHandled && videoView.getWindowToken() != null) {
            videoView.errorHandled = true
            val completion = videoView.completionListener
            completion?.onCompletion(videoView.mediaPlayer)
        }
        return true
    }
}
