/*
 * A click handler built for each bound row. Through the holder it reads the adapter's action mode
 * and selection, then either changes the selection or swaps in a detail fragment.
 */
package app.music.adapter

import android.os.Bundle
import android.view.View
import app.library.browse.DetailsFragment
import app.library.browse.PlaylistDetailsFragment
import app.media.model.Playlist
import video.player.vqplayer.R

/**
 * Tap on a playlist row (kind 0) or its card (kind 1, passed on to the row). In selection mode the
 * row is toggled; otherwise the playlist's songs open in PlaylistDetailsFragment (argument
 * "playlist"), or DetailsFragment (type 103) for a smart list, added to the back stack.
 */
class HeaderClickListener(
    private val kind: Int,
    private val holder: PlaylistSelectAdapter.ArtistHolder,
    private val playlist: Playlist?
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            // The card re-dispatches the tap as a click on the row view, so the row's own listener
            // handles it.
            holder.itemView.performClick()
            return
        }
        val position = holder.adapterPosition
        // -1 is RecyclerView.NO_POSITION, meaning the holder is no longer bound to a row, so the
        // tap is dropped.
        if (position == -1) return
        val adapter = holder.adapter
        if (adapter.actionMode != null) {
            // When a tap unselects a row while select-all is on, the flag is cleared and the mode
            // invalidated, so the select-all control is prepared again unchecked.
            if (!adapter.toggleSelection(position) && adapter.selectAll) {
                adapter.selectAll = false
                adapter.actionMode?.invalidate()
            }
            return
        }
        if (playlist == null) return
        // The smart lists (negative ids: recently played, suggested) are read by DetailsFragment.
        val fragment = if (playlist.id < 0) DetailsFragment.newInstance(playlist.id.toString(), 103, playlist.name)
        else PlaylistDetailsFragment().apply { arguments = Bundle().apply { putParcelable("playlist", playlist) } }
        // replace puts the fragment in the container under the tag "frSub", and addToBackStack
        // lets Back return to the list.
        adapter.activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, "frSub")
            .addToBackStack("detail_frag")
            .commit()
    }
}
