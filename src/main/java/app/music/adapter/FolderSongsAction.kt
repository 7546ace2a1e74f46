/*
 * A callback that opens the adapter's folder sheet for the listener's folder and the given songs.
 * includeMenu chooses the include menu instead of the folder menu.
 */
package app.music.adapter

import app.media.model.Song2

internal class FolderSongsAction(
    private val parent: SearchLoadClickListener,
    private val songs: ArrayList<Song2>,
    private val includeMenu: Boolean
) : () -> Unit {

    override fun invoke() {
        val holder = parent.holder
        val folder = parent.query
        holder.adapter.showBottomSheet(folder, songs, true, includeMenu)
    }
}
