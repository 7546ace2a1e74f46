/*
 * A click handler for each artist row. The query runs on a background thread, and only showing the
 * sheet happens on the main thread, where view work must run.
 */
package app.music.adapter

import android.view.View
import app.config.SongActions
import app.media.model.ObjArtist
import app.util.AppUtils
import video.player.vqplayer.R

/**
 * Menu button of an artist row: loads the artist's songs off the main thread, then shows the song
 * options sheet for them.
 */
class ItemMenuClickListener(
    val view: View,
    val holder: ArtistAdapter2.ArtistViewHolder,
    val artist: ObjArtist
) : View.OnClickListener {
    override fun onClick(v: View) {
        AppUtils.runAsync {
            // The context comes from the row view captured at construction, not from the clicked
            // view v.
            val songs = SongActions.getSongsByCategory(view.context, arrayOf(artist.artistId.toString()), 100)
            AppUtils.runOnMain {
                holder.adapter.showSongOptions(R.menu.menu_bottomsheet_album, artist.name, songs)
            }
        }
    }
}
