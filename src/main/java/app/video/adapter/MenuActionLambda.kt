package app.video.adapter

import app.lock.ui.VideoUtils

/**
 * Defers a menu action on the given paths until invoke() is called.
 */
class MenuActionLambda(private val holder: MenuActionTask,private val options: ArrayList<String>):
    () -> Unit {
    override fun invoke() {
        VideoUtils.instance.handleItemAction(holder.parent.adapter.context,holder.item.itemId,0,options)
    }
}
