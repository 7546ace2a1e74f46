/*
 * Opens a one-column bottom sheet of folder actions, titled with the folder name and built from
 * the video_context_folder menu resource. When an option is chosen, its id goes to
 * VideoUtils.handleMenuAction with this folder's path as the only target. Nothing runs until a
 * click arrives.
 */
package app.video.adapter

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.android.newmusic.video.model.Folder
import com.android.newmusic.video.model.Foldertype
import app.lock.ui.VideoUtils
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R

class FolderClickListener(
    private val itemView: View,
    private val folder: Folder,
    holder: FolderAdapter.FolderViewHolder,
    foldertype: Foldertype?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val items = ArrayList<MenuOptionItem>()
        items.add(
            MenuOptionItem(
                R.menu.video_context_folder,
                null,

                )
        )
        val name = folder.name
        val context = itemView.context
        val listener: OptionsBottomSheet.OptionListener = object : OptionsBottomSheet.OptionListener {
            override fun onOptionSelected(s: String?, option: MenuOption) {
                // The action receives an array holding just this folder's path.
                val pos = arrayOf(folder.path)
                VideoUtils.instance.handleMenuAction(
                    itemView.context,
                    option.id,
                    0,
                    pos,
                    false

                )
            }
        }
        // One-column option sheet with the folder name as its header
        val sheet = OptionsBottomSheet()
        val bundle = Bundle()
        bundle.putParcelableArrayList("options", items)
        bundle.putInt("layout", R.layout.bottom_sheet_dialog_fragment_item)
        bundle.putInt("columns", 1)
        bundle.putString("header", name)
        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        sheet.arguments = bundle
        sheet.listener = listener
        // The view's context is cast to AppCompatActivity to reach its fragment manager; any other
        // kind of context throws ClassCastException here.
        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")
    }
}
