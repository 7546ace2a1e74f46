package app.video.adapter

import app.config.SongActions

/**
 * Forwards the chosen menu item id and the selected ids to SongActions when invoked.
 */
class RemoveSelectedTask(private val parentHolder: MenuHolder, private val selectedIds: ArrayList<Int>) : () -> Unit {
    override fun invoke() {
        SongActions.performAction(parentHolder.activity, parentHolder.item.itemId, selectedIds)
    }

}
