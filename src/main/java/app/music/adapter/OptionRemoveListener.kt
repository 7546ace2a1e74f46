package app.music.adapter

import app.config.SongActions
import app.media.model.Song
import app.menu.options.MenuOption
import app.menu.options.OptionsBottomSheet
import video.player.vqplayer.R
import java.util.ArrayList

class OptionRemoveListener(
    val adapter :PlaylistDetailsAdapter,
    val songs : ArrayList<*>?,
    val position: Int
):OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {

        // Removal updates storage first, then drops the row locally so the list stays in step.
        if (option.id == R.id.action_remove_from_playlist) {

            app.media.util.MediaUtils.removeSongsFromPlaylist(adapter.activity,songs)

            // position must still be valid; a stale index after other edits removes the wrong row
            // or throws.
            adapter.songs.removeAt(position)
            adapter.notifyItemRangeRemoved(position, 1)
        } else {
            // Unchecked cast: songs must hold Song elements, or the action fails at use.
            SongActions.performAction(adapter.activity, option.id, songs as ArrayList<Song>)
        }
    }
}
