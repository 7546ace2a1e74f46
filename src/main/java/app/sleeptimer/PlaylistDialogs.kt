/*
 * Asks the user to confirm deleting one or more MediaStore playlists passed through newInstance
 * under "playlists". It then deletes them all with a single content-resolver call and posts
 * "plylstcgd" on EventBus.
 */
package app.sleeptimer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.DialogFragment
import app.media.model.Playlist
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R

class PlaylistDialogs : DialogFragment() {

    companion object {

        /**
         * The list is copied into an ArrayList so it can be stored as a parcelable array list.
         */
        fun newInstance(list: List<Playlist?>?): PlaylistDialogs {
            val dialog = PlaylistDialogs()
            val args = Bundle()
            args.putParcelableArrayList(
                "playlists",
                ArrayList(list)
            )
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val playlists =
            requireArguments()
                .getParcelableArrayList<Playlist>("playlists")

        // More than one playlist shows a count. Otherwise the message names playlists[0], so the
        // list is expected to hold at least one entry.
        val title = if (playlists!!.size > 1) resources.getString(
            R.string.delete_playlist_num,
            playlists.size
        ) else resources.getString(
            R.string.delete_playlist_name,
            playlists[0].name
        )
        val alertBuilder = MaterialAlertDialogBuilder(
            requireContext()
        )
        alertBuilder.setTitle(R.string.delete_playlist)
        alertBuilder.setMessage(title)
        return alertBuilder.setPositiveButton(R.string.delete) { dialog: DialogInterface, whichButton: Int ->
            val sb =
                StringBuilder("_id IN (")
            // Builds the where clause from comma-separated ids, so ids 4 and 9 give "_id IN
            // (4,9)".
            for (i in playlists.indices) {
                sb.append(playlists[i].id)
                if (i < playlists.size - 1) {
                    sb.append(",")
                }
            }
            sb.append(")")

            try {
                requireContext().contentResolver.delete(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    sb.toString(),
                    null
                )

                // The event is posted only when delete returns without throwing. Any exception is
                // printed, and the dialog closes anyway.
                EventBus.getDefault().post("plylstcgd")
            } catch (ignore: java.lang.Exception) {
                ignore.printStackTrace()
            }
        }.setNegativeButton(
            android.R.string.cancel
        ) { dialog: DialogInterface, id: Int -> }.create()

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
