/*
 * Handles a tap on an AlbumAdapter2 row: in action mode it toggles the row's selection, and
 * otherwise it opens a DetailsFragment for the album.
 */
package app.music.adapter

import android.view.View
import app.library.browse.DetailsFragment
import app.media.model.ObjAlbum
import video.player.vqplayer.R

class ArtistClickListener(
        val section: AlbumAdapter2.AlbumViewHolder,
        val artist: ObjAlbum
) : View.OnClickListener {

    override fun onClick(view: View) {
        // -1 is RecyclerView.NO_POSITION, as when the row is being removed.
        if (section.adapterPosition == -1)
            return
        if (section.outer.actionMode != null) {
            // Deselecting any row means not every row is selected, so selectAll is cleared and the
            // menu is redrawn to uncheck its box.
            if (!section.outer.toggleSelection(section.adapterPosition)) {
                if (section.outer.selectAll) {
                    section.outer.selectAll = false
                    section.outer.actionMode?.invalidate()
                }
            }
        } else {
            val ft = section.outer.activity.supportFragmentManager.beginTransaction()
            val b: DetailsFragment = DetailsFragment.newInstance(artist.albumId.toString(),
                section.outer.sortMode, artist.name)
            ft.replace(R.id.fragmentContainer, b, "frSub")
            ft.addToBackStack("detail_frag")
            ft.commit()
        }
    }

}
