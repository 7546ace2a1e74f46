/*
 * Starts selection mode on a long press of a song row and selects that row.
 */
package app.music.adapter

import android.view.View
import app.media.model.Song2
import app.util.AppUtils

internal class SongRowLongClickListener(
    private val holder: SongViewHolderBase,
    song: Song2
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // A holder without a position, or a mode that is already running, makes the press a no-op
        // that is still consumed.
        if (holder.adapterPosition == -1) return true
        val adapter = holder.adapter
        if (adapter.actionMode != null) return true
        AppUtils.logCall(adapter, "startSupportActionMode()")
        adapter.actionMode =
            adapter.activity.startSupportActionMode(adapter.actionModeCallback)
        holder.adapter.toggleSelection(holder.adapterPosition)
        return true
    }
}
