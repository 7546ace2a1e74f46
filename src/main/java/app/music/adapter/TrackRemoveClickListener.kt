/*
 * Removes the song shown at the row's current adapter position from the playing queue, looking it
 * up at click time rather than at bind time.
 */
package app.music.adapter

import android.view.View
import app.media.model.Song2
import app.player.playback2.AppSettings

/**
 * Delete from currently playing playlist.
 */
class TrackRemoveClickListener(
        val section: SongCardAdapter.SongCardHolder,
        song: Song2
) : View.OnClickListener {

    override fun onClick(v: View) {
        AppSettings.removeFromQueue(arrayListOf(section.outer.songs[section.adapterPosition]))
    }

}
