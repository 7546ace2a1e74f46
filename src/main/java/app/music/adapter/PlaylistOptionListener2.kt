/*
 * Handles an option picked from one playlist's bottom sheet. Rename and delete open their dialogs
 * and return. Any other option id loads the playlist's songs and passes them, with the option id,
 * to SongActions.performAction. For rename and delete, the context must be an AppCompatActivity
 * and the playlist must be non-null.
 */
package app.music.adapter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.config.SongActions
import app.media.model.Playlist
import app.sleeptimer.PlaylistDialogs
import app.sleeptimer.RenamePlaylistDialog
import app.ui.sheet.MenuOption
import com.android.newmusic.options.sheet.OptionsBottomSheet
import video.player.vqplayer.R

class PlaylistOptionListener2(private val playlistAdapter: PlaylistSelectAdapter, private val playlist: Playlist?, private val context: Context?) : OptionsBottomSheet.OptionListener {
    override fun onOptionSelected(tag: String?, option: MenuOption) {
        when (option.id) {
            R.id.action_rename -> {
                val dg = RenamePlaylistDialog.newInstance(playlist!!.id.toLong())
                dg.show((context as AppCompatActivity).supportFragmentManager, "RENAME_PLAYLIST")
                return
            }

            R.id.action_delete_playlist -> {
                val dg = PlaylistDialogs.newInstance(arrayListOf(playlist!!))
                dg.show((context as AppCompatActivity).supportFragmentManager, "DELETE_PLAYLIST")
                return
            }
        }
        // The songs are loaded within this call, before the action runs.
        val ss = app.media.util.MediaUtils.getPlaylistSongs(context, listOf(playlist))
        SongActions.performAction(playlistAdapter.activity, option.id, ArrayList<app.media.model.Song2>(ss))
    }
}
