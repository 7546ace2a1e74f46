package app.music.adapter

import app.media.model.Song2
import video.player.vqplayer.R

/**
 * Shows the album's song options once its songs are loaded.
 */
class AlbumMenuTask(val host: AlbumClickListener, val items: ArrayList<Song2>) : () -> Unit {

    /**
     * Runs on the main thread after the songs load, so the sheet is shown from the UI thread with
     * the list already filled.
     */
    override fun invoke() {
        val outer = host
        outer.holder.outer.showSongOptions(R.menu.menu_bottomsheet_album,
                outer.album.name, items)
    }

}
