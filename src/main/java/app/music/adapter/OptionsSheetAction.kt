/*
 * Posted to the main thread by AlbumClickListener2 once an album's songs are loaded, and shows an
 * options bottom sheet for them. The sheet gets one option item built from the album menu
 * resource, a single column and the album name as header. Picks go to a BottomSheetOptionListener
 * that holds the context and the loaded songs.
 */
package app.music.adapter

import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.ui.sheet.MenuOptionItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.media.model.Song2
import video.player.vqplayer.R

class OptionsSheetAction(val parent: AlbumClickListener2, val items: ArrayList<Song2>) : () -> Unit {
    override fun invoke() {
        val album = parent.album
        val list = ArrayList<MenuOptionItem>()
        list.add(MenuOptionItem(R.menu.menu_bottomsheet_album, null))
        val context = parent.view.context
        val header = album.name
        val songs = items
        val width2 = 1
        val optionListener =
            BottomSheetOptionListener(
                context,
                songs
            )
        val sheet = OptionsBottomSheet()
        val bundle = bundleOf(
            "options" to list,
            "layout" to R.layout.bottom_sheet_dialog_fragment_item
        )
        bundle.putInt("columns", width2)
        bundle.putString("header", header)
        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        sheet.arguments = bundle

        sheet.optionListener = optionListener


        // The cast throws if the clicked view's context is not an AppCompatActivity.
        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")
    }
}
