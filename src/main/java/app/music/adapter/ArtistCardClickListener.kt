/*
 * Handles a tap on an artist card: while an action mode is open it toggles the row's selection,
 * otherwise it opens DetailsFragment for that artist.
 */
package app.music.adapter

import android.view.View
import app.library.browse.DetailsFragment
import app.media.model.ObjArtist
import com.android.newmusic.activity.MainActivity
import video.player.vqplayer.R

internal class ArtistCardClickListener(
    private val holder: ArtistAdapter2.ArtistViewHolder,
    private val artist: ObjArtist
) : View.OnClickListener {

    override fun onClick(view: View) {
        // -1 means the holder is no longer bound to a position, so the tap is ignored.
        if (holder.adapterPosition == -1) return
        val adapter = holder.adapter

        if (adapter.actionMode != null) {
            // Deselecting a row while select-all was on clears selectAll and invalidates the mode
            // so onPrepareActionMode unchecks the checkbox.
            if (!adapter.toggleSelection(holder.adapterPosition) && adapter.selectAll) {
                adapter.selectAll = false
                adapter.actionMode?.invalidate()
            }
        } else {
            val activity = adapter.activity
            val fm = activity.supportFragmentManager
            val transaction = fm.beginTransaction()
            val detailsFragment = DetailsFragment.newInstance(
                artist.artistId.toString(),
                adapter.sortMode,
                artist.name
            )
            val Tapped_Similar = MainActivity.isActive
            transaction.replace(R.id.fragmentContainer, detailsFragment, "frSub")
            // The back-stack entry lets Back return to the artist list.
            transaction.addToBackStack("detail_frag")
            transaction.commit()
        }
    }
}
