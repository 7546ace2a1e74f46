/*
 * Opens an album's detail screen when its row is tapped. It logs the click, then swaps a
 * DetailsFragment built from the album's id and name into the activity's fragment container.
 */
package app.music.adapter

import android.view.View
import app.media.model.ObjAlbum
import app.library.browse.DetailsFragment
import app.util.AppUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import video.player.vqplayer.R

internal class AlbumClickListener3(itemview: View, val album: ObjAlbum) : View.OnClickListener {
    val itemview: View

    init {
        this.itemview = itemview
    }

    override fun onClick(v: View?) {
        AppUtils.logClick(itemview, "onclickeditem album")

        // The row's context must be an AppCompatActivity, or this cast throws.
        val mainActivity = itemview.context as AppCompatActivity
        val ft = mainActivity.supportFragmentManager.beginTransaction()
        // The category code 101 is the same one AlbumLongClickListener passes when it loads an
        // album's songs.
        val fragment: Fragment = DetailsFragment.newInstance(
            album.albumId.toString(),
            101,
            album.name
        )
        ft.replace(R.id.fragmentContainer, fragment, "frSub")
        // Putting the swap on the back stack lets Back pop the details and return to the list.
        ft.addToBackStack("detail_frag")
        ft.commit()
    }
}
