/*
 * On a long press, builds a one-path list from the bound video and shows an options bottom sheet
 * titled with the video's title. The chosen option goes to ContextMenuOptionListener with that
 * list. The work passes through runInBackground before the sheet is shown on the main thread.
 */
package app.playlist.menu

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.util.runInBackground
import app.util.runOnMainThread
import com.android.newmusic.video.model.MediaWrapper
import video.player.vqplayer.R

class VideoLongClickListener(
    private val view: View,
    private val wrapper: MediaWrapper
):View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean {

        runInBackground {
            // The item is the wrapper given at bind time, not read by the holder's current position,
            // which a row being removed no longer has.
            val item = wrapper
            val array = arrayOf(item.path)
            // ContextMenuOptionListener takes an ArrayList, so the single path is wrapped in one.
            val items= ArrayList(array.asList())

            runOnMainThread {
                val options = ArrayList<MenuOptionItem>().apply {
                    add(MenuOptionItem(R.menu.video_context_list_new, null))
                }
                val title = item.title
                val listener =  ContextMenuOptionListener(view, items)
                val dialog = OptionsBottomSheet.Companion.newInstance(
                    options,
                    R.layout.bottom_sheet_dialog_fragment_item,
                    1,
                    title,
                    R.layout.bottom_sheet_dialog_fragment_header,
                    listener
                )
                // The view must belong to an AppCompatActivity, because its context is cast to
                // reach the fragment manager.
                dialog.show((view.context as AppCompatActivity).supportFragmentManager, "custom")
            }
        }
        // Returning true consumes the long press before the sheet appears, so no click is
        // performed after it.
        return true
    }

}
