/*
 * Handles a choice from a song's options sheet in the playlist details list. Remove deletes the
 * songs from the playlist and drops the adapter row at the stored position. Any other option goes
 * to SongActions.performAction.
 */
package app.music.adapter

import app.config.SongActions
import app.media.model.Song
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R
import java.util.ArrayList

class OptionRemoveListener(
    val adapter :PlaylistDetailsAdapter,
    val songs : ArrayList<*>?,
    val position: Int
):OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {

        if (option.id == R.id.action_remove_from_playlist) {

            app.media.util.MediaUtils.removeSongsFromPlaylist(adapter.activity,songs as ArrayList<Song>)

            // position is captured when the listener is built, so it must still point at the same
            // row when the option is chosen.
            adapter.songs.removeAt(position)
            adapter.notifyItemRangeRemoved(position, 1)
        } else {
            SongActions.performAction(adapter.activity!!, option.id, ArrayList<app.media.model.Song2>(songs as ArrayList<Song>))
        }
    }
}
