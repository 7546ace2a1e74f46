/*
 * Routes taps on a year row. The card's listener replays the tap on the row, and the row's
 * listener then either edits the adapter's selection or pushes a details screen for the year.
 */
package app.video.adapter

import android.view.View
import app.library.browse.DetailsFragment
import app.media.model.ObjRange
import video.player.vqplayer.R

/**
 * Tap on a row of the years list (SelectableArtistAdapter). Kind 1 (the card) hands the tap on to
 * the row. Kind 0 (the row): in selection mode it toggles the row, clearing select-all when the row
 * was unselected; otherwise it opens the songs of that year.
 */
class ArtistClickListener(
    private val kind: Int,
    private val holder: SelectableArtistAdapter.ArtistHolder,
    private val item: ObjRange?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) {
            holder.itemView.performClick()
            return
        }
        val position = holder.adapterPosition
        // NO_POSITION (-1) means the row is leaving the list, so the tap is dropped.
        if (position == -1 || item == null) return
        val adapter = holder.outer
        if (adapter.actionMode != null) {
            // Deselecting a row means not every row is selected any more, so select-all is cleared
            // and the action mode redrawn.
            if (!adapter.toggleSelection(position) && adapter.selectAll) {
                adapter.selectAll = false
                adapter.actionMode?.invalidate()
            }
            return
        }
        val year = item.start.toString()
        // Replacing under tag frSub and adding to the back stack lets Back return to the years
        // list.
        adapter.activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, DetailsFragment.newInstance(year, adapter.sortMode, year), "frSub")
            .addToBackStack("detail_frag")
            .commit()
    }
}
