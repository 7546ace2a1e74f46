/*
 * Opens an options bottom sheet for a playlist row, built from a single menu resource and headed
 * with the playlist's title. Choices go to PlaylistOptionListener2, which receives the adapter,
 * the playlist and the row's context.
 */
package app.music.adapter

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.media.model.Playlist
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R

/**
 * To build a listmenu corresponding to item clicked in list.
 */
class PlaylistMenuClickListener(
        val f: View,
        val g: PlaylistSelectAdapter.ArtistHolder,
        val h: Playlist?
) : View.OnClickListener {
    override fun onClick(view: View) {
        val g2 = g.outer
        val context: Context = f.context
        // Shadows the property; the playlist may be null, and then the sheet header is null.
        val h: Playlist? = h

        val optionsList: ArrayList<MenuOptionItem> = ArrayList<MenuOptionItem>()
        optionsList.add(MenuOptionItem(R.menu.menu_bottomsheet_playlist, null))
        val s: String? = h?.title
        val q: FragmentActivity = g2.activity
        val optionListener: OptionsBottomSheet.OptionListener =
            PlaylistOptionListener2(
                g2,
                h,
                context
            )
        val bottomSheet = OptionsBottomSheet.newInstance(optionsList,
            R.layout.bottom_sheet_dialog_fragment_item,
            1,
            s,
            R.layout.bottom_sheet_dialog_fragment_header)
        bottomSheet.listener = optionListener
        // Shown on the activity's fragment manager with the tag custom.
        bottomSheet.show(q.supportFragmentManager, "custom")

    }

}
