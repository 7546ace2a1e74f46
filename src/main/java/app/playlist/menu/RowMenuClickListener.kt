/*
 * Opens a popup menu for one queue row and carries out the chosen action. Paths containing .@__@
 * get the locked variant of the menu. Remove from queue edits the adapter's items and
 * selectedIndex directly. Every other item goes to VideoUtils.handleItemAction with a one-element
 * list holding this row's path.
 */
package app.playlist.menu

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.config.MediaUtils
import app.lock.ui.VideoUtils
import com.android.newmusic.video.activity.VideoActivity
import com.android.newmusic.video.model.MediaWrapper
import java.io.File
import video.player.vqplayer.R

class RowMenuClickListener(
    private val view: View,
    private val row: QueueAdapter.RowViewHolder,
    private val wrapper: MediaWrapper
) : View.OnClickListener {

    override fun onClick(v: View) {
        val isLocked = wrapper.path.contains(".@__@")
        val filePath = File(row.outer.items?.get(row.adapterPosition)).name
        if (isLocked) {
            MediaUtils.decodeBase64Url(filePath)
        }

        // The menu is anchored to the tapped button v, while actions use the context of the row
        // view.
        val popupMenu = PopupMenu(v.context, v)
        popupMenu.menuInflater.inflate(
            if (isLocked) R.menu.video_context_queue_locked else R.menu.video_context_queue,
            popupMenu.menu
        )
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                val list = arrayListOf(wrapper.path)
                if (item.itemId == R.id.action_remove_from_queue) {
                    // Uses the row's position when the item is clicked, not when the menu opened,
                    // and refreshes the whole list afterwards. An entry above the highlighted one
                    // moves it, and the player's index, up one place.
                    val position = row.adapterPosition
                    row.outer.items?.removeAt(position)
                    if (position < row.outer.selectedIndex) {
                        row.outer.selectedIndex--
                        (row.outer.context as VideoActivity).currentIndex = row.outer.selectedIndex
                    }
                    // Refreshing the whole list also rebinds each title colour, so the highlight
                    // follows the shifted selectedIndex.
                    row.outer.notifyDataSetChanged()
                } else {
                    VideoUtils.handleItemAction(
                        view.context,
                        item.itemId,
                        0,
                        list
                    )
                }
                return true
            }
        })
        popupMenu.show()
    }
}
