package app.music.adapter

import android.view.View
import app.media.model.ObjPlaylistEntry
import app.ui.bottomsheet.MenuOptionItem
import app.ui.bottomsheet.OptionsBottomSheet
import video.player.vqplayer.R

class AlbumOptionsClickListener(private val view: View, private val adapter: ArtistAdapter, private val album: ObjPlaylistEntry?) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = view.context

        val menuOptions = mutableListOf<MenuOptionItem>()
        // A null second argument leaves the option list built only from the album menu resource.
        val albumOptions = MenuOptionItem(R.menu.menu_bottomsheet_album, null)
        menuOptions.add(albumOptions)

        // A null album gives the bottom sheet a null title, not a crash.
        val albumName = album?.playlistName

        val listener = OptionSongsListener(adapter, context, album)
        val bottomSheet = OptionsBottomSheet.newInstance(menuOptions, albumName, R.layout.bottom_sheet_dialog_fragment_header, 1, R.layout.bottom_sheet_dialog_fragment_item)
        bottomSheet.setListener(listener)
        // The sheet is shown through the adapter's activity, not the view context, which may not
        // be an activity.
        bottomSheet.show(adapter.activity.supportFragmentManager, "custom")
    }
}
