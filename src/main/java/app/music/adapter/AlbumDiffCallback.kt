/*
 * Tells DiffUtil how to match albums: an equal albumId means the same row, and an equal name means
 * the row needs no redraw.
 */
package app.music.adapter

import androidx.recyclerview.widget.DiffUtil
import app.media.model.ObjAlbum

class AlbumDiffCallback : DiffUtil.ItemCallback<ObjAlbum>() {
    override fun areContentsTheSame(oldItem: ObjAlbum, newItem: ObjAlbum): Boolean {
        return oldItem.name == newItem.name
    }

    override fun areItemsTheSame(oldItem: ObjAlbum, newItem: ObjAlbum): Boolean {
        val id1 = oldItem.albumId
        val id2 = newItem.albumId

        return id1 == id2
    }


}
