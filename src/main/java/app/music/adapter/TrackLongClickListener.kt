package app.music.adapter

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.media.model.Song2
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R

/***
 * Popup listmenu on long-click.
 */
class TrackLongClickListener(
        val rowView: View,
        val group: SongCardAdapter.SongCardHolder,
        song: Song2
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // Reads the song at the position current when the long click fires, not the song passed in
        // at bind time, so a moved row still acts on its shown song. A row being removed has no
        // position and opens nothing.
        val position = group.adapterPosition
        if (position == RecyclerView.NO_POSITION) return true
        val s: ArrayList<Song2> = arrayListOf(group.outer.songs[position])
        val optionsList: ArrayList<MenuOptionItem> = ArrayList()
        optionsList.add(MenuOptionItem(R.menu.menu_bottomsheet_track, null))
        // The sheet header shows the artist of that single song.
        val header: String = s[0].artist
        val optionListener: OptionsBottomSheet.OptionListener = object : OptionsBottomSheet.OptionListener {
            // The tag argument is ignored, and every option acts on the one-song list.
            override fun onOptionSelected(tag: String?, option: MenuOption) {
                SongActions.performAction(rowView.context, option.id, s)
            }
        }
        val bottomSheet = OptionsBottomSheet.newInstance(
            optionsList,
            R.layout.bottom_sheet_dialog_fragment_item,
            1,
            header,
            R.layout.bottom_sheet_dialog_fragment_header
        )
        bottomSheet.listener = optionListener
        // Needs the row's context to be an AppCompatActivity, or the cast throws.
        bottomSheet.show(
            (rowView.context as AppCompatActivity).supportFragmentManager,
            "custom"
        )
        // Returning true consumes the long click, so no plain click follows it.
        return true
    }

}
