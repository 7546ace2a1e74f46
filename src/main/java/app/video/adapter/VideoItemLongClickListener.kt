/*
 * Opens an options bottom sheet on a long press of a last-played video row. The header shows the
 * given file's name. A chosen option is passed to VideoUtils.handleItemAction with lastPlayed.path
 * as the only target. The header and the target therefore come from two separate constructor
 * arguments.
 */
package app.video.adapter

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.lock.ui.VideoUtils
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import com.android.newmusic.video.model.ObjLastPlayed
import video.player.vqplayer.R
import java.io.File

class VideoItemLongClickListener(
    private val anchorView: View,
    private val file: File,
    holder: FolderAdapter.LastPlayedViewHolder,
    private val lastPlayed: ObjLastPlayed
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val options = arrayListOf<MenuOptionItem>()
            .apply {
                add(MenuOptionItem(R.menu.video_context_list_new, null))
            }

        val fileName = file.name
        val context = anchorView.context

        val optionListener = object : OptionsBottomSheet.OptionListener {
            override fun onOptionSelected(requestKey: String?, option: MenuOption) {
                // Uses the anchor view's context, not the long-pressed view's context.
                VideoUtils.instance.handleItemAction(
                    anchorView.context,
                    option.id,
                    0,
                    arrayListOf(lastPlayed.path)
                )

            }
        }

        val sheet = OptionsBottomSheet()
        sheet.arguments = Bundle().apply {
            putParcelableArrayList("options", options)
            putInt("layout", R.layout.bottom_sheet_dialog_fragment_item)
            putInt("columns", 1)
            putString("header", fileName)
            putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        }
        sheet.optionListener = optionListener
        // The anchor's context must be an AppCompatActivity for this cast to succeed.
        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")

        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
