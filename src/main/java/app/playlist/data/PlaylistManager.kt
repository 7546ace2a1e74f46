/*
 * Creates playlists from a name dialog, finds or creates the Favorites playlist, checks whether a
 * video path is in a playlist and forwards aspect-ratio saves. The create dialog opens with OK
 * disabled; PlaylistNameWatcher turns it on only for a non-empty name the DAO counts zero times,
 * and CreatePlaylistListener then inserts the playlist after the highest sort order and optionally
 * fills it with paths. Each path that inserts a playlist posts the same string event on the
 * default EventBus.
 */
package app.playlist.data

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.data.model.TablePlaylist
import app.data.model.TablePlaylistDetails
import com.android.newmusic.db.AppDatabase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R

object PlaylistManager {
    /**
     * Shows dialog to create a new playlist
     */
    @JvmStatic
    fun showCreatePlaylistDialog(context: Context, paths: ArrayList<String>?) {
        val alert: AlertDialog.Builder = MaterialAlertDialogBuilder(context)

        alert.setTitle(
            context
                .getString(R.string.new_)
        )
        val layoutInflaterAndroid =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = layoutInflaterAndroid.inflate(
            R.layout.layout_edittext,
            null
        )
        // The cast assumes layout_edittext holds an EditText with id playlist_name;
        // CreatePlaylistListener reads its text when OK is clicked.
        val userInputDialogEditText = mView.findViewById<View>(R.id.playlist_name) as EditText

        alert.setView(mView)


        alert
            .setPositiveButton(
                context
                    .getString(android.R.string.ok),
                CreatePlaylistListener(
                    userInputDialogEditText,
                    context,
                    paths
                )
            )
            .setNegativeButton(
                context.getString(android.R.string.cancel),
                CancelClickListener
            )

        val alertDialog = alert.create()
        alertDialog.show()
        // getButton only returns the button once the dialog is shown, so the disable must follow
        // show(); OK stays off until the watcher accepts a name.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false

        userInputDialogEditText.addTextChangedListener(PlaylistNameWatcher(alertDialog, context))
    }

    /**
     * TextWatcher for playlist name validation
     */
    private class PlaylistNameWatcher(
        private val alertDialog: androidx.appcompat.app.AlertDialog,
        private val context: Context
    ) : TextWatcher {
        /**
         * Runs on each edit. Empty text disables OK. Otherwise a DAO count of 0 enables it, and
         * any other count disables it and shows the already_avail toast, repeated on every
         * keystroke while the name matches. If the lookup throws, the button keeps its previous
         * state.
         */
        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            val playlist = text.toString()
            if (!playlist.isEmpty()) {
                try {
                    val count = AppDatabase.getInstance(context).playlistDao().countByName(playlist)
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                        count == 0

                    if (count != 0) {
                        Toast.makeText(
                            context,
                            R.string.already_avail,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                    false
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Create playlist listener implementation
     */
    private class CreatePlaylistListener(
        private val nameInput: EditText,
        private val context: Context,
        private val paths: ArrayList<String>?
    ) : DialogInterface.OnClickListener {

        /**
         * The name is taken as typed at click time. The playlist gets the highest existing sort
         * order plus one, e.g. 7 when the maximum is 6, and the id returned by insertPlaylist keys
         * its file rows.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val playlistName = nameInput.getText().toString()
            val sortlist =
                AppDatabase.getInstance(context).playlistDao().getMaxPlaylistSortOrder()
            val list = TablePlaylist(playlistName, sortlist + 1)
            val listId =
                AppDatabase.getInstance(context).playlistDao().insertPlaylist(list)
            // With null or empty paths only the empty playlist is made and no toast appears; the
            // event below is still posted.
            if (paths != null && paths.size > 0) {
                val fileCount = paths.size

                val details = ArrayList<TablePlaylistDetails>()
                // File positions start after the maximum the DAO returns for the new id, one per
                // path in list order.
                var sortOrder =
                    AppDatabase.getInstance(context).playlistDao()
                        .getMaxDetailSortOrder(listId) + 1
                for (i in 0..<fileCount) {
                    val details1 = TablePlaylistDetails(listId, paths[i], sortOrder)
                    details.add(details1)
                    sortOrder++
                }
                AppDatabase.getInstance(context).playlistDao().insertDetails(details)

                val message = context
                    .getString(R.string.files_add_playlist)
                val toast = String.format(message, fileCount)
                Toast.makeText(context, toast, Toast.LENGTH_SHORT)
                    .show()
            }


            EventBus.getDefault().post("vidplayslschnged")
        }
    }

    /**
     * Get or create Favorites playlist ID
     */
    @JvmStatic
    fun getOrCreateFavoritesId(context: Context): Long {
        var listId: Long = 0
        val playListName = context
            .getString(R.string.favorites)
        // Matches on the favorites string resource as resolved for this context; the first
        // playlist with that exact name wins, and 0 stands for no match.
        listId =
            AppDatabase.getInstance(context).playlistDao()
                .getAllPlaylists().firstOrNull { it.playlistName == playListName }?.id ?: 0L

        // Only when no match is found is a Favorites playlist inserted at the end of the sort
        // order, and only then is the event posted; later calls find this row by name instead.
        if (listId == 0L) {
            val optionOrder =
                AppDatabase.getInstance(context).playlistDao()
                    .getMaxPlaylistSortOrder()
            val newItem = TablePlaylist(playListName, optionOrder + 1)
            listId =
                AppDatabase.getInstance(context).playlistDao().insertPlaylist(newItem)

            EventBus.getDefault().post("vidplayslschnged")
        }
        return listId
    }

    /**
     * Check if video is in a specific playlist (Favorites when no playlist is given)
     */
    @JvmOverloads
    @JvmStatic
    fun isVideoInPlaylist(context: Context, videoPath: String, playlistId: Long = -1): Boolean {
        // The default of -1 means Favorites; resolving it may create that playlist and post the
        // change event, even though this method only reads.
        var playlistId = playlistId
        var inFavorite: Long = 0
        if (playlistId == -1L) playlistId =
            getOrCreateFavoritesId(context)

        // Loads every detail row of that one playlist and looks for an exact path match; the found
        // row's id, or 0 when there is none, decides the result.
        inFavorite = AppDatabase.getInstance(context).playlistDao()
            .getDetailsByPlaylistIds(longArrayOf(playlistId)).firstOrNull { it.videoPath == videoPath }?.id ?: 0L

        return inFavorite != 0.toLong()
    }

    /**
     * Keeps the aspect ratio chosen for a video, one per orientation (aspRatioL in landscape,
     * aspRatioP otherwise), on the row the player made when it opened the video.
     */
    @JvmStatic
    suspend fun saveAspectRatio(context: Context, path: String, aspect: Int, landscape: Boolean) {
        // Passes !landscape as the first argument of updateVideoFlagTask, so the landscape flag is
        // inverted before the call.
        updateVideoFlagTask(!landscape, context, path, aspect)
    }

    /**
     * Cancel click listener that does nothing
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        /**
         * Left empty: the negative button closes the dialog on its own.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
