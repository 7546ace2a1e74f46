package app.video.dialog

import android.content.DialogInterface
import com.android.newmusic.video.model.TrackItem
import app.lock.ui.SettingsStore

/**
 * Each list position maps to a track through its stored index, not the position itself.
 */
class PlaylistClickListener(private val activity: VideoActivity, private val tracks: ArrayList<TrackItem>) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        val which = tracks[i].getmIndex()
        val service = VideoActivity.playbackService
        activity.setControlsVisible(true)
        activity.selectTrack(which, 3)

        // The stored key is the video path plus a suffix, so a null path yields a key starting
        // with "null".
        SettingsStore.getInstance(activity).editor{
            putString(activity.videoPath + "subpathfile", "sbflemis")
        }
        val path = activity.videoPath
        if (path != null) {
            activity.saveTrackNumPlaylist(path, which)
        }
        val currentPath = activity.videoPath
        if (currentPath != null) {
            // A newly chosen track starts from the beginning, so the saved position is reset to
            // zero.
            activity.saveVideoDurationPlaylist(currentPath, 0L)
        }
        activity.playerController!!.refresh()
        di.dismiss()
    }

}
