/*
 * Builds and shows an options bottom sheet for one album, with a single option item made from the
 * album menu resource, one column, and the album name as header. An OptionClickListener wrapping
 * this object receives picks, so each choice acts on the items list passed in here.
 */
package app.music.adapter

import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.ui.sheet.MenuOptionItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.media.model.ObjAlbum
import app.media.model.Song2
import video.player.vqplayer.R

class AlbumOptionsSheetAction(val view: View, val album: ObjAlbum, val items: ArrayList<Song2>) : () -> Unit {
    override fun invoke() {
        val list = ArrayList<MenuOptionItem>()
        list.add(MenuOptionItem(R.menu.menu_bottomsheet_album, null))
        val header = album.name
        val context = view.context
        val clickListener = OptionClickListener(this)
        val sheet = OptionsBottomSheet()
        val bundle = bundleOf(
            "options" to list,
            "layout" to R.layout.bottom_sheet_dialog_fragment_item
        )
        bundle.putInt("columns", 1)
        bundle.putString("header", header)
        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        sheet.arguments = bundle

        sheet.optionListener = clickListener


        // The cast throws if the view's context is not an AppCompatActivity.
        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")
    }
}
