/*
 * Handles player errors for an ExpandableVideoView. It sets both states to -1 and passes on only
 * the first error per video. The view's own error listener gets the first say; otherwise a dialog
 * is shown that cannot be cancelled and whose close button reports completion.
 */
package video.player

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import media.player.api.MediaPlayer2
import video.player.vqplayer.R

class ErrorDialogListener(val videoView: ExpandableVideoView) : MediaPlayer2.OnErrorListener {
    override fun onError(mp: MediaPlayer2, what: Int, extra: Int): Boolean {
        val tag = videoView.logTag
        videoView.currentState = -1
        videoView.targetState = -1
        val count = videoView.retryCount
        // retryCount is reset to 0 only by setVideoURI, so once an error has been seen every later
        // error is swallowed until a new video is set.
        if (count > 0) {
            return true
        }
        videoView.retryCount = count + 1
        val listener = videoView.errorListener
        if (listener != null && listener.onError(videoView.mediaPlayer, what, extra)) {
            return true
        }
        // The dialog appears only while the view is attached to a window; either way the method
        // returns true, so the error counts as handled.
        if (videoView.getWindowToken() != null) {
            val context: Context = videoView.getContext()
            context.getResources()
            val builder = MaterialAlertDialogBuilder(videoView.getContext())
            builder.setMessage(R.string.unknown)
            val dialogBuilder: AlertDialog.Builder = builder.setPositiveButton(R.string.close, DialogInterface.OnClickListener { dialogInterface: DialogInterface?, which: Int ->
                val completion = videoView.completionListener
                completion?.onCompletion(videoView.mediaPlayer)
            })
            // not cancelable
            dialogBuilder.setCancelable(false)
            dialogBuilder.show()
        }
        return true
    }
}
