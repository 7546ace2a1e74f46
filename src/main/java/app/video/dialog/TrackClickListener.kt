/*
 * Handles a click on a row of the track dialog by applying and storing that row's track, then
 * reloading the player and closing the dialog.
 */
package app.video.dialog

import android.content.DialogInterface
import app.playlist.data.updateVideoStringTask
import com.android.newmusic.video.activity.VideoActivity
import com.android.newmusic.video.model.TrackItem
import java.util.ArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Applies the chosen audio track, stores it for the current video and reloads the player.
 */
class TrackClickListener(
    private val activity: VideoActivity,
    private val tracks: ArrayList<TrackItem>
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // The row position i picks the item, but the player and storage get the item's own index
        // from getmIndex.
        val t = tracks[i].getmIndex()
        activity.selectTrack(t, 2)
        val vpath = activity.videoPath
        if (vpath != null) {
            // Storing runs in a coroutine; with no path, nothing is stored.
            GlobalScope.launch { updateVideoStringTask(activity, vpath, t) }
        }
        activity.playerController!!.reload()
        di.dismiss()
    }
}
