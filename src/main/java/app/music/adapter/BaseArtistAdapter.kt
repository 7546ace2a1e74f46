/*
 * Holds state that list adapters and their listener classes share: the current ActionMode, the
 * count of leading non-data rows, select-all, sort mode and view-type constants, plus
 * showSongOptions, which opens an options sheet for a song list.
 */
package app.music.adapter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.media.model.Song2
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.ui.sheet.MenuOption
import app.util.StringUtils
import e.f.b.b.a.u.j
import video.player.vqplayer.R

abstract class BaseArtistAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Non-null while multi-selection is active; listeners check it to choose between toggling
     * selection and the normal action.
     */
    var actionMode: ActionMode? = null
    /**
     * Number of rows before the first data item; subtract it from an adapter position to get a
     * data index.
     */
    var rowAdjustment = 0
    var pendingRow = 0
    var selectAll = false
    var adLoader: j? = null
    var lastAdTime = 0L

    val viewTypeItem = 1
    val viewTypeHeader = 2
    val viewTypeExtra = 3
    val viewTypeAd = 109

    var selectedSongId: Long = 1
    var sortMode = -1

    fun showSongOptions(menuRes: Int, title: String?, songs: ArrayList<Song2>) {
        val options = arrayListOf(
            MenuOptionItem(menuRes, null)
        )

        val listener = object : OptionsBottomSheet.OptionListener {
            override fun onOptionSelected(key: String?, option: MenuOption) {
                SongActions.performAction(context, option.id, songs)
            }
        }

        val args = StringUtils.buildBundle("options", options, "layout", R.layout.bottom_sheet_dialog_fragment_item)
        args.putInt("columns", 1)
        args.putString("header", title)
        args.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)

        val sheet = OptionsBottomSheet().apply {
            arguments = args
            optionListener = listener
        }

        // context must be an AppCompatActivity, otherwise this cast throws ClassCastException.
        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")
    }
}
