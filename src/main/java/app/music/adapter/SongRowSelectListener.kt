/*
 * Handles a tap on a song row: in action mode it toggles the row's selection, otherwise it plays
 * the adapter's songs starting from the tapped one.
 */
package app.music.adapter

import android.view.View
import app.player.playback2.AppSettings

internal class SongRowSelectListener(
    private val holder: SongViewHolderBase
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (holder.adapterPosition == -1) return
        val adapter = holder.adapter
        if (adapter.actionMode != null) {
            if (!adapter.toggleSelection(holder.adapterPosition) && adapter.selectAll) {
                adapter.selectAll = false
                adapter.actionMode?.invalidate()
            }
        } else {
            // The queue index excludes leading rows: with rowAdjustment 1, position 4 starts
            // playback at songs[3].
            AppSettings.playQueue(adapter.songs, holder.adapterPosition - holder.adapter.rowAdjustment, true)
        }
    }
}
