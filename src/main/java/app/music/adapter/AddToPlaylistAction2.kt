/*
 * Defers a menu action: invoking this callback passes the item's id, the songs and the song list
 * adapter's activity to SongActions.performAction.
 */
package app.music.adapter

import app.config.SongActions
import android.view.MenuItem
import app.media.model.Song2
import java.util.ArrayList

class AddToPlaylistAction2(
    private val owner: SongListAdapter,
    private val item: MenuItem,
    private val songs: ArrayList<Song2>
) : () -> Unit {
    override fun invoke() {
        SongActions.performAction(
            owner.activity,
            item.itemId,
            songs
        )

    }
}
