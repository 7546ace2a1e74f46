/*
 * Calls onPlaybackResumed on the activity after any dismissal, provided its resumeAfterDialog flag
 * is true at that moment.
 */
package app.video.dialog

import android.content.DialogInterface
import com.android.newmusic.video.activity.VideoActivity

class PlayerDismissListener(private val activity: VideoActivity)
    : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        if (activity.resumeAfterDialog) {
            activity.onPlaybackResumed()
        }
    }
}
