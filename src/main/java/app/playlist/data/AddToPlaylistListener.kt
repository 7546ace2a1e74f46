/*
 * Handles a click in a list dialog whose first entry starts a new playlist and whose later entries
 * are existing playlists. Choosing an existing one appends every path to it after its current last
 * position, shows a count message and posts a string event on the default EventBus.
 */
package app.playlist.data

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.data.model.TablePlaylist
import app.data.model.TablePlaylistDetails
import com.android.newmusic.db.AppDatabase
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R

class AddToPlaylistListener(
    private val context: Context,
    private val paths: ArrayList<String>,
    private val playlistNames: ArrayList<TablePlaylist>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == 0) {
            // New playlist option
            PlaylistManager.showCreatePlaylistDialog(context, paths)
        } else {
            // Add to existing playlist
            val fileCount = paths.size
            // Entry 0 is the new-playlist option, so entries shift by one: which = 3 picks
            // playlistNames[2].
            val playlistName = playlistNames[which - 1]
            val pid = playlistName.id

            val details = ArrayList<TablePlaylistDetails>()

            // Positions continue past the playlist's highest one: with a maximum of 4 and three
            // paths, the new rows get 5, 6 and 7.
            var sortOrder =
                AppDatabase.getInstance(context).playlistDao().getMaxDetailSortOrder(pid) + 1
            for (i in 0 until fileCount) {
                val details1 = TablePlaylistDetails(pid, paths[i], sortOrder)
                details.add(details1)
                sortOrder++
            }
            AppDatabase.getInstance(context).playlistDao().insertDetails(details)

            val message = context
                .getString(R.string.files_add_playlist)
            val toast = String.format(message, fileCount)
            s0.a.a.e_2.d(context, toast, Toast.LENGTH_SHORT)
                .show()

            EventBus.getDefault().post("vidplayslschnged")
        }
    }
}
