/*
 * Defers a menu action: invoking this callback passes the item's id, the songs and the artist
 * adapter's context to SongActions.performAction.
 */
package app.music.adapter

import app.config.SongActions
import android.view.MenuItem
import app.media.model.Song2
import java.util.ArrayList

class AddSongsAction(
    private val owner: ArtistAdapter,
    private val item: MenuItem,
    private val songs: ArrayList<Song2>
) : () -> Unit {
    override fun invoke() {
        SongActions.performAction(
            owner.context,
            item.itemId,
            songs
        )
    }

}
