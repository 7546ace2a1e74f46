/*
 * Renames one MediaStore playlist whose id comes from the "playlist_id" argument. The current name
 * is read in onCreateDialog to prefill the text field from layout_edittext. On OK, the trimmed
 * text, if not empty, is written to the playlist's name column and "plylstcgd" is posted on
 * EventBus.
 */
package app.sleeptimer

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R

class RenamePlaylistDialog : DialogFragment() {

    companion object {
        const val DEFAULT_INDEX = 0

        /** The playlist's MediaStore id goes in "playlist_id", the key the dialog reads. */
        fun newInstance(playlistId: Long): RenamePlaylistDialog {
            val dialog = RenamePlaylistDialog()
            val args = Bundle()
            args.putLong("playlist_id", playlistId)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // getLong returns 0 when the key is absent.
        val playListId: Long = requireArguments().getLong("playlist_id")
        var name: String? = ""
        val view = (context as Activity).layoutInflater.inflate(R.layout.layout_edittext, null)
        val playlistNameET = view.findViewById<View>(R.id.playlist_name) as EditText
        try {
            // Only a SecurityException from this query is caught below; other exceptions
            // propagate.
            val cr: Cursor? = requireContext().contentResolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, arrayOf(
                    MediaStore.Audio.PlaylistsColumns.NAME
                ),
                MediaStore.Audio.Playlists._ID + "=?", arrayOf(
                    playListId.toString()
                ), null
            )
            // use closes the cursor after reading. With no matching row, the name stays as the
            // empty string it started with.
            cr?.use { cursor ->
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0)
                }
            }


        } catch (e: SecurityException) {
            // the name stays empty
        }

        playlistNameET.setText(name)

        val alertBuilder = MaterialAlertDialogBuilder(
            requireContext()
        )

        alertBuilder.setTitle(getString(R.string.rename))
        alertBuilder.setView(view)
        return alertBuilder.setPositiveButton(
            android.R.string.ok
        ) { dialog: DialogInterface, whichButton: Int ->
                val playlistName = playlistNameET.text.toString().trim()
                // An empty name after trimming leaves the playlist unchanged, but the dialog still
                // closes.
                if (!playlistName.isNullOrEmpty()) {
                    try {
                        val cv = ContentValues(1)
                        cv.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName)
                        // The id is placed directly into the where clause, so a match updates only
                        // that row's name.
                        requireActivity().contentResolver.update(
                            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            cv, MediaStore.Audio.Playlists._ID + "=" + playListId, null
                        )
                        // Posted only after update returns without throwing. Failures are printed
                        // and skipped.
                        EventBus.getDefault().post("plylstcgd")
                    } catch (ignore: java.lang.Exception) {
                        ignore.printStackTrace()
                    }

                }

            // Dismissed in both outcomes, whether or not a rename happened.
            dialog.dismiss()
        }.setNegativeButton(
            android.R.string.cancel
        ) { dialog: DialogInterface, id: Int -> dialog.dismiss() }.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
