/*
 * Passes the already loaded songs, and the title of the host's namedCount (null when namedCount is
 * null), to the adapter's showSongOptions with the album sheet menu.
 */
package app.music.adapter

import app.media.model.Song2
import video.player.vqplayer.R

/**
 * Shows the options sheet of a composer row once its songs are loaded (run on the main thread).
 */
class AlbumMenuAction(val host: AlbumMenuClickListener, val items: ArrayList<Song2>) : () -> Unit {
    override fun invoke() {
        host.holder.adapter.showSongOptions(R.menu.menu_bottomsheet_album, host.namedCount?.title, items)
    }
}
