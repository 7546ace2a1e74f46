/*
 * Builds and shows a one-column bottom sheet of the video context menu, headed by the video's
 * title, for the row that MoreClickListener was bound to. Picked options go to
 * OptionSelectListener, which reads folder and mediaPaths back from this object.
 */
package app.playlist.menu

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R

class ShowOptionsAction(val folder: MoreClickListener, val mediaPaths: ArrayList<String>) : Function0<Unit> {
    override fun invoke() {

        val options = ArrayList<MenuOptionItem>()
        options.add(MenuOptionItem(R.menu.video_context_list, null))
        val tag = folder.wrapper.title
        val c = folder.view.context
        val sheet = OptionsBottomSheet()
        val args = bundleOf("options" to options, "layout" to R.layout.bottom_sheet_dialog_fragment_item)
        args.putInt("columns", 1)
        args.putString("header", tag)
        args.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        sheet.arguments = args
        sheet.optionListener = OptionSelectListener(this)
        // The row view's context must be an AppCompatActivity or this cast throws;
        // MoreClickListener posts this action to the main thread, where the sheet is shown through
        // the fragment manager.
        sheet.show((c as AppCompatActivity).supportFragmentManager, "custom")

    }
}
