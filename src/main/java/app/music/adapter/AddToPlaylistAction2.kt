package app.music.adapter

import app.config.SongActions
import app.media.model.Song
import java.util.ArrayList

class AddToPlaylistAction2(
    private val owner: CollectSelectedTask,
    private val songs: ArrayList<Song>
) : () -> Unit {
    /**
     * Same as AddSongsAction but takes the activity from the owner chain as the context.
     */
    override fun invoke() {
        SongActions.performAction(
            owner.outer.outer.activity,
            owner.item.itemId,
            songs
        )

    }
}
