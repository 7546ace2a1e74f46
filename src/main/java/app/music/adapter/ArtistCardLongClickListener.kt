/*
 * Starts selection mode on a long press of an artist card and selects the pressed row.
 */
package app.music.adapter

import android.view.View
import app.media.model.ObjArtist

internal class ArtistCardLongClickListener(
    private val holder: ArtistAdapter2.ArtistViewHolder,
    artist: ObjArtist
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val adapter = holder.adapter
        // If a mode is already running, the press does nothing, but returning true still consumes
        // it.
        if (adapter.actionMode != null) return true

        val activity = adapter.activity
        adapter.actionMode = activity.startSupportActionMode(adapter.actionModeCallback)
        holder.adapter.toggleSelection(holder.adapterPosition)
        return true
    }
}
