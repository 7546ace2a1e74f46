package app.music.adapter

import app.config.SongActions
import app.media.model.Song
import java.util.ArrayList

class AddSongsAction(
    private val owner: SongMenuCallback,
    private val songs: ArrayList<Song>
) : () -> Unit {
    /**
     * Runs the menu item's action against the captured songs, using the context reached through
     * the owner chain.
     */
    override fun invoke() {
        SongActions.performAction(
            owner.outer.outer.context,
            owner.item.itemId,
            songs
        )
    }

}
