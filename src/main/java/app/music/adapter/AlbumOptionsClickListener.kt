/*
 * Opens the options bottom sheet for one album when clicked. It builds one menu entry from the
 * album menu resource and uses the album's playlist name as the sheet title, which is null when
 * there is no album. Selections go to an OptionSongsListener bound to the same adapter, context
 * and album.
 */
package app.music.adapter

import android.view.View
import app.media.model.ObjPlaylistEntry
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R

class AlbumOptionsClickListener(private val view: View, private val adapter: ArtistAdapter, private val album: ObjPlaylistEntry?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = view.context

        val menuOptions = mutableListOf<MenuOptionItem>()
        val albumOptions = MenuOptionItem(R.menu.menu_bottomsheet_album, null)
        menuOptions.add(albumOptions)

        val albumName = album?.playlistName

        val listener = OptionSongsListener(adapter, context, album)
        val bottomSheet = OptionsBottomSheet.newInstance(ArrayList(menuOptions), R.layout.bottom_sheet_dialog_fragment_item, 1, albumName, R.layout.bottom_sheet_dialog_fragment_header)
        bottomSheet.listener = listener
        bottomSheet.show(adapter.activity.supportFragmentManager, "custom")
    }
}
