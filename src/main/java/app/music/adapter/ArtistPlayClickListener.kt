/*
 * Reports a tap to the adapter's listener as onItemClick with the holder's position.
 */
package app.music.adapter

import android.view.View
import app.media.model.FolderItem

internal class ArtistPlayClickListener(
    private val menuHolder: AlbumViewHolderBase,
    album: FolderItem
) : View.OnClickListener {

    override fun onClick(view: View) {
        val adapter = menuHolder.adapter
        // clickedPosition is updated even when no listener is set or the position is -1.
        adapter.clickedPosition = menuHolder.adapterPosition
        val listener = adapter.listener
        if (listener != null && menuHolder.adapterPosition != -1) {
            listener.onItemClick(menuHolder.adapterPosition)
        }
    }
}
