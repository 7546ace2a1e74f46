/*
 * Handles a pick in the track list dialog: it shows the controls, selects the chosen track, stores
 * a preference flag and, on GlobalScope coroutines, saves the track index and a zero long value
 * for the current video path, then refreshes the player and closes the dialog.
 */
package app.video.dialog

import android.content.DialogInterface
import com.android.newmusic.video.model.TrackItem
import app.lock.ui.SettingsStore
import app.playlist.data.updateVideoIntTask
import app.playlist.data.updateVideoLongTask
import com.android.newmusic.video.activity.VideoActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlaylistClickListener(private val activity: VideoActivity, private val tracks: ArrayList<TrackItem>) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // The dialog position i only indexes tracks; the stored value is the track's own index,
        // which can differ from i.
        val which = tracks[i].getmIndex()
        val service = VideoActivity.playbackService
        activity.setControlsVisible(true)
        activity.selectTrack(which, 3)

        SettingsStore.getInstance(activity).editor{
            // The key is the video path with "subpathfile" appended, so a null path produces the
            // key "nullsubpathfile".
            putString(activity.videoPath + "subpathfile", "sbflemis")
        }
        // Each write reads videoPath again, and a null path skips only that write.
        val path = activity.videoPath
        if (path != null) {
            GlobalScope.launch { updateVideoIntTask(activity, path, which) }
        }
        val currentPath = activity.videoPath
        if (currentPath != null) {
            // A newly chosen track starts with no delay, so the saved subtitle delay is reset to
            // zero.
            GlobalScope.launch { updateVideoLongTask(activity, currentPath, 0L) }
        }
        // refresh runs right after the launches, so the coroutine writes may not have finished
        // yet.
        activity.playerController!!.refresh()
        di.dismiss()
    }

}
