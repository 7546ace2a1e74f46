/*
 * Resumes playback when the dialog is dismissed, but only while the activity's resumeAfterDialog
 * flag is set.
 */
package app.video.dialog

import android.content.DialogInterface
import com.android.newmusic.video.activity.VideoActivity

class PlaybackDismissListener(private val activity: VideoActivity)
    : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        if (activity.resumeAfterDialog) {
            activity.onPlaybackResumed()
        }
    }
}
