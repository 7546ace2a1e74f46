/*
 * Opens the track options sheet for one song, titled with the song's title, by wrapping the song
 * in a single-item list for showSongOptions.
 */
package app.music.adapter

import android.view.View
import app.media.model.Song2
import app.util.AppUtils
import video.player.vqplayer.R

internal class SongRowClickListener(
    private val holder: SongViewHolderBase,
    private val song: Song2
) : View.OnClickListener {

    override fun onClick(view: View) {
        val singleList = arrayListOf(song)
        AppUtils.runOnMainThread {
            holder.adapter.showSongOptions(R.menu.menu_bottomsheet_track, song.title, singleList)
        }
    }
}
