/*
 * When invoked, passes the menu item's id and the paths of the captured songs to
 * VideoUtils.handleItemAction, with 0 as a fixed third argument.
 */
package app.video.adapter

import android.content.Context
import android.view.MenuItem
import app.lock.ui.VideoUtils
import app.media.model.Song2
import java.util.ArrayList

class MenuItemAction(
    private val activity: Context,
    private val item: MenuItem,
    private val list: ArrayList<Song2>
) : () -> Unit {

        override fun invoke() {
            VideoUtils.instance.handleItemAction(
                activity,
                item.itemId,
                0,
                list.map { it.path }

            )
        }
    }
