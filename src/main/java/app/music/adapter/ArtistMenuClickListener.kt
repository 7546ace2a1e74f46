/*
 * Opens the bottom sheet for a folder item: it loads the songs under the item's single path, then
 * passes them to showBottomSheet with the item.
 */
package app.music.adapter

import android.view.View
import app.config.SongActions
import app.media.model.FolderItem
import app.util.AppUtils

internal class ArtistMenuClickListener(
    private val view: View,
    private val menuHolder: AlbumViewHolderBase,
    private val album: FolderItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        val adapter = menuHolder.adapter
        // clickedPosition is recorded before the lookup starts, so the adapter knows the row
        // before the sheet opens.
        adapter.clickedPosition = menuHolder.adapterPosition

        AppUtils.runInBackground {
            val context = view.context
            val url = arrayOf(album.path())
            val songs = SongActions.getSongsByPaths(context, url)
            AppUtils.runOnMainThread {
                adapter.showBottomSheet(album, songs, false, false)
            }
        }
    }
}
