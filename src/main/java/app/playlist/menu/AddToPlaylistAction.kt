/*
 * Runs a menu item's action on a list of paths by passing its item id, 0 and the paths to
 * VideoUtils.handleItemAction.
 */
package app.playlist.menu

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.lock.ui.VideoUtils

 class AddToPlaylistAction(private val activity: AppCompatActivity, private val action: MenuItem, private val paths: ArrayList<String>) : Function0<Unit> {
    override fun invoke() {
        VideoUtils.instance.handleItemAction(activity, action.itemId, 0, paths)
    }
}
