package app.music.adapter

import android.view.MenuItem
import app.config.SongActions
import app.media.model.Song2

/**
 * Runs the chosen action-mode item on the loaded songs.
 */
class AlbumOptionTask(
        val adapter: AlbumAdapter,
        val menuItem: MenuItem,
        val items: ArrayList<Song2>
        ) : () -> Unit {

    /**
     * Runs on the main thread, so the action gets the loaded songs after the background work is
     * done.
     */
    override fun invoke() {
        SongActions.performAction(adapter.activity, menuItem.itemId, items)
    }
}
