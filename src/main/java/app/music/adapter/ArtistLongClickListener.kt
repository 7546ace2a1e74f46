/*
 * Long-pressing an AlbumAdapter2 row starts the adapter's action mode and selects that row.
 */
package app.music.adapter

import android.view.View
import app.media.model.ObjAlbum

class ArtistLongClickListener(
        val section: AlbumAdapter2.AlbumViewHolder,
        artist: ObjAlbum
) : View.OnLongClickListener{
    override fun onLongClick(view: View): Boolean {
        // While action mode is running, a long press is consumed and does nothing.
        if (section.outer.actionMode != null) return true
        section.outer.actionMode = section.outer.activity.startSupportActionMode(section.outer.actionModeCallback)
        section.outer.toggleSelection(section.adapterPosition)
        return true
    }
}
