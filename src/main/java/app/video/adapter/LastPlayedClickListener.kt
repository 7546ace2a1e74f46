/*
 * Starts playback of the saved last playlist when the last-played row is tapped, beginning at the
 * position stored with that video.
 */
package app.video.adapter

import android.view.View
import app.lock.ui.SettingsStore
import app.lock.ui.LastPlaylistListType
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.ObjLastPlayed
import com.android.newmusic.video.model.ObjLastPlaylist
import com.google.gson.Gson

class LastPlayedClickListener(private val view: View, holder: FolderAdapter.LastPlayedViewHolder, private val video: ObjLastPlayed) : View.OnClickListener {

    override fun onClick(v: View?) {

        val settingsStore = SettingsStore.getInstance(view.context)
        var playList: ObjLastPlaylist? = null
        try {
            val gson = Gson()
            val json: String? = settingsStore!!.lastPlaylistPlaying
            // The stored playlist JSON is parsed with Gson only when it is not empty. A parse
            // failure is caught and leaves playList null, so the tap does nothing.
            if (json != "") {
                val vidSeries = gson.fromJson<ObjLastPlaylist>(json, LastPlaylistListType().type)
                playList = vidSeries

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Playback starts at video.position within the saved playlist's paths, rather than from
        // the tapped file alone.
        if (playList != null) {
            VideoUtils.playVideos(view.context, playList.paths, video.position, false)

        }
    }
}
