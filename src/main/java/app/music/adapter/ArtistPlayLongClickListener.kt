/*
 * Reports a long press to the adapter's listener as onItemLongClick when a listener exists and the
 * position is valid.
 */
package app.music.adapter

import android.view.View
import app.media.model.FolderItem

internal class ArtistPlayLongClickListener(
    private val menuHolder: AlbumViewHolderBase,
    album: FolderItem
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val listener = menuHolder.adapter.listener
        if (listener != null && menuHolder.adapterPosition != -1) {
            listener.onItemLongClick(menuHolder.adapterPosition)
        }
        // The press is consumed even when nothing was forwarded.
        return true
    }
}
