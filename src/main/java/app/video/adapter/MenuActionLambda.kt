/*
 * Wraps one item action as a no-argument function, so it can be run later with the item's id and
 * paths.
 */
package app.video.adapter

import android.content.Context
import android.view.MenuItem
import app.lock.ui.VideoUtils

class MenuActionLambda(private val context: Context, private val item: MenuItem, private val options: ArrayList<String>):
    () -> Unit {
    override fun invoke() {
        VideoUtils.instance.handleItemAction(context,item.itemId,0,options)
    }
}
