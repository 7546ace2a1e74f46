/*
 * Applies a playback mode chosen in a single-choice dialog: when the checked row differs from the
 * starting one, it sets the player controller's button mode, reopens the current video so the mode
 * takes effect, saves the mode in the background and starts playback.
 */
package app.video.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.android.newmusic.video.activity.VideoActivity
import app.playlist.data.updateVideoLabelTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ModeSelectListener(private val activity: VideoActivity,
                         private val initialPosition: Int) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        // The checked row is read from the dialog's list view after dismissing, because the dialog
        // object is still usable after dismissal.
        val position = (di as AlertDialog).listView.checkedItemPosition
        if (position != initialPosition) {
            val pc = activity.playerController!!
            // Row 0 gives false and any other row gives true.
            val mode = position != 0
            pc.buttonMode = mode
            pc.openVideo(pc.videoPath)
            val path = pc.videoPath
            // The mode is saved only if a media player exists after reopening and the path is not
            // null, as 1 for true or 0 for false.
            if (pc.getmMediaPlayer() != null) {
                val context = pc.context
                if (path != null) {
                    GlobalScope.launch { updateVideoLabelTask(context, path, if (mode) 1 else 0) }
                }
            }
            pc.start()
        }
    }

}
