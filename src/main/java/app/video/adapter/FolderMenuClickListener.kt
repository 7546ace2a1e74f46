/*
 * Opens an options bottom sheet when a folder row's menu button is clicked. The sheet uses a
 * single menu resource and shows the decoded folder name as its header. A chosen option is passed
 * to VideoUtils.handleMenuAction together with this folder's path.
 */
package app.video.adapter

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.config.MediaUtils
import app.lock.ui.VideoUtils
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import com.android.newmusic.video.model.Folder
import com.android.newmusic.video.model.Foldertype
import video.player.vqplayer.R

class FolderMenuClickListener(
    private val view: View,
    private val folder: Folder,
    holder: FolderAdapter2.FolderViewHolder,
    fld: Foldertype
) : View.OnClickListener {

    override fun onClick(view: View) {
        val options = arrayListOf<MenuOptionItem>()
            .apply {
                add(MenuOptionItem(R.menu.video_context_locked_list, null))
            }

        // The name is decoded the same way as the adapter's title for hidden-marker folders.
        val hdr = MediaUtils.decodeBase64Url(folder.name)
        val context = this.view.context

        val optionListener = object : OptionsBottomSheet.OptionListener {
            override fun onOptionSelected(requestKey: String?, option: MenuOption) {
                // The action gets the constructor's view context and a one-element array holding
                // the folder path, so it acts on that whole folder.
                VideoUtils.instance.handleMenuAction(
                    this@FolderMenuClickListener.view.context,
                    option.id,
                    0,
                    arrayOf(folder.path),
                    true
                )

            }
        }

        val sheet = OptionsBottomSheet()
        // The sheet reads its options, item layout, column count and header from these argument
        // keys.
        sheet.arguments = Bundle().apply {
            putParcelableArrayList("options", options)
            putInt("layout", R.layout.bottom_sheet_dialog_fragment_item)
            putInt("columns", 1)
            putString("header", hdr)
            putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        }
        sheet.optionListener = optionListener
        // The context must be an AppCompatActivity, or this cast throws a ClassCastException.
        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")

    }
}
