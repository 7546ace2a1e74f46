package app.video.adapter

import android.view.MenuItem
import app.config.SongActions
import app.media.model.Song2

/**
 * Forwards the chosen menu item id and the songs of the selected rows to SongActions when invoked.
 */
class RemoveSelectedTask(private val parentHolder: SelectableArtistAdapter, private val item: MenuItem, private val selectedIds: ArrayList<Song2>) : () -> Unit {
    override fun invoke() {
        SongActions.performAction(parentHolder.activity, item.itemId, selectedIds)
    }

}
