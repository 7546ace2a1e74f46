/*
 * Handles a tap on a video's menu control by showing an options bottom sheet for that one video.
 * The path list is built on a background thread, and the sheet is built and shown on the main
 * thread. The chosen option's id and the single path are passed to VideoUtils.handleItemAction.
 */
package app.video.adapter

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.util.AppUtils
import com.android.newmusic.video.model.MediaWrapper

import app.lock.ui.VideoUtils
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet

import video.player.vqplayer.R

class VideoLongClickListener(
    private val view: View,
    private val holder: FolderVideosAdapter.VideoHolder,
    private val mediaWrapper: MediaWrapper
) :
    View.OnClickListener {
    /**
     * The list captured here is the same one handed to every option later chosen in this sheet.
     */
    override fun onClick(v: View?) {
        AppUtils.runInBackground {
            val list = listOf(mediaWrapper.path).toMutableList()
            AppUtils.runOnMainThread {
                val menuList: MutableList<MenuOptionItem> =
                    mutableListOf(MenuOptionItem(R.menu.video_context_list, null))
                val listener: OptionsBottomSheet.OptionListener? =
                    object : OptionsBottomSheet.OptionListener {
                        override fun onOptionSelected(key: String?, menuOption: MenuOption) {
                            VideoUtils.instance.handleItemAction(
                                view.context,
                                menuOption.id,
                                0,
                                list
                            )
                        }
                    }
                val b = OptionsBottomSheet.newInstance(
                    ArrayList(menuList), R.layout.bottom_sheet_dialog_fragment_item,
                    header = mediaWrapper.title, headerLayoutRes = R.layout.bottom_sheet_dialog_fragment_header,
                    listener = listener
                )
                // The view's context must be an AppCompatActivity, since its support fragment
                // manager hosts the sheet.
                b.show((view.context as AppCompatActivity).supportFragmentManager, "custom")
            }
        }
    }
}
