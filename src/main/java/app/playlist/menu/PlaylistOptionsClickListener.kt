/*
 * Handles the options button of a playlist row by opening a bottom sheet of playlist actions,
 * headed by the playlist's name. The choice the user makes there is routed by option id. Delete
 * opens a confirmation dialog whose positive button runs DeletePlaylistClickListener. Rename opens
 * a text-field dialog whose Rename button stays disabled until RenameNameWatcher sees an edit. Any
 * other option goes to LoadPlaylistTracksAction, which collects the playlist's video paths and
 * passes them, with the option id, to PlaylistAddAction on the UI thread.
 */
package app.playlist.menu

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.data.model.TablePlaylist
import app.playlist.data.DismissClickListener2
import app.playlist.data.DeletePlaylistClickListener
import app.playlist.data.NoOpClickListener
import app.playlist.data.RenameNameWatcher
import app.playlist.data.RenamePlaylistListener
import app.util.AppUtils
import com.android.newmusic.db.AppDatabase
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import video.player.vqplayer.R

/**
 * The view's context is used as an Activity and as an AppCompatActivity, so the view must belong
 * to one; the holder argument is not kept.
 */
class PlaylistOptionsClickListener(val view: View, holder : PlaylistVideoAdapter.VideoRowViewHolder, val playlist: TablePlaylist) : View.OnClickListener {

    /**
     * Kept as a named function object so the chosen option travels with it into AppUtils.runAsync.
     */
    private inner class LoadPlaylistTracksAction(private val option: MenuOption) : () -> Unit {

        override fun invoke() {
            val context = view.context
            val playlistIds = longArrayOf(playlist.id)
            val db = AppDatabase.getInstance(context)
            val playlistDao = db.playlistDao()
            // A one-element id array limits the query to this playlist's entries.
            val videoDetails = playlistDao.getDetailsByPlaylistIds(playlistIds)
            val trackIds = ArrayList<String>()
            videoDetails.forEach {
                // The non-null assertion throws if the DAO result holds a null entry; paths keep
                // the order the DAO returns.
                trackIds.add(it!!.videoPath)
            }
            // The database work is done here, and only the finished path list is passed on through
            // runOnUiThread.
            AppUtils.runOnUiThread(PlaylistAddAction(context, option.id, trackIds))
        }

    }

    override fun onClick(v: View) {
        val options = ArrayList<MenuOptionItem>()
        options.add(MenuOptionItem(R.menu.video_context_playlist, null))
        val headerLayoutRes = R.layout.bottom_sheet_dialog_fragment_header
        val header = playlist.playlistName
        val context = view.context
        // The sheet gets a single menu resource and the playlist name as header text.
        val customFragment = OptionsBottomSheet.newInstance(options, R.layout.bottom_sheet_dialog_fragment_item, header = header, headerLayoutRes = headerLayoutRes)
        customFragment.optionListener = object: OptionsBottomSheet.OptionListener {
            override fun onOptionSelected(key: String?, option: MenuOption) {
                when (option.id) {
                    R.id.action_delete_playlist -> {
                        val context = view.context
                        val playlistId = playlist.id
                        val dialog = MaterialAlertDialogBuilder(context)
                        dialog.setTitle(R.string.delete_playlist)
                        val db = AppDatabase.getInstance(context)
                        val dao = db.playlistDao()
                        // The name is read again from all stored playlists rather than taken from
                        // the row, and becomes null, an empty message, if no id matches.
                        val name = dao.getAllPlaylists().firstOrNull { it.id == playlistId }?.playlistName
                        dialog.setMessage(name)
                        dialog.setPositiveButton(
                                context.getString(R.string.delete),
                                DeletePlaylistClickListener(context, playlistId))
                        dialog.setNegativeButton(android.R.string.cancel, NoOpClickListener)
                        dialog.show()
                    }
                    R.id.action_rename -> {
                        val context = view.context
                        val playlistId = playlist.id
                        val name = playlist.playlistName

                        val dialogBuilder = MaterialAlertDialogBuilder(context)

                        dialogBuilder.setTitle(R.string.rename)

                        // The cast only works when the view lives directly in an Activity, because
                        // its layoutInflater inflates the text field.
                        val activity = context as Activity
                        val inflater = activity.layoutInflater
                        val dialogView = inflater.inflate(R.layout.layout_edittext, null)

                        val playlistName = dialogView.findViewById<View>(R.id.playlist_name) as EditText

                        dialogBuilder.setView(dialogView)

                        dialogBuilder.setPositiveButton(R.string.rename, RenamePlaylistListener(playlistName, context, playlistId))
                        dialogBuilder.setNegativeButton(android.R.string.cancel, DismissClickListener2)

                        // The old name is set before the watcher is added, so filling the field
                        // does not count as an edit.
                        playlistName.setText(name)

                        val alertDialog = dialogBuilder.create()
                        alertDialog.show()
                        // The button is fetched after show(), once the dialog has made it, and
                        // starts disabled so an unchanged name cannot be submitted.
                        val button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        button.isEnabled = false
                        playlistName.addTextChangedListener(RenameNameWatcher(alertDialog, context))
                    }
                    else -> {
                        // Any other option loads the playlist's video paths in the background
                        AppUtils.runAsync(LoadPlaylistTracksAction(option))
                    }
                }
            }

        }
        // Shown through the activity's support fragment manager with the tag "custom".
        customFragment.show((context as AppCompatActivity).supportFragmentManager, "custom")
    }
}
