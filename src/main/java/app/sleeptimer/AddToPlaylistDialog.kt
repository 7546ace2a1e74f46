/*
 * Shows a pick list whose first row starts a new playlist and whose other rows are the playlists
 * returned by MediaUtils.queryPlaylists. Choosing row 0 passes the "songs" argument to
 * CreatePlaylistDialog and closes this dialog. Choosing any other row adds those songs to the
 * matching playlist. The row array and the playlists list keep the same order, shifted by one.
 */
package app.sleeptimer

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.media.util.MediaUtils
import app.media.model.Playlist
import app.media.model.Song2 as Song
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import video.player.vqplayer.R

class AddToPlaylistDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cursor = MediaUtils.queryPlaylists(requireActivity(), null, null)
        val playlists: MutableList<Playlist> = ArrayList()
        // Column 0 is read as the playlist id and column 1 as its name. A null or empty cursor
        // leaves the list empty, so only the new-playlist row shows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                val name = cursor.getString(1)
                playlists.add(Playlist(id, name))
            } while (cursor.moveToNext())
        }
        cursor?.close()

        // First entry creates a new playlist, the rest are the existing playlists
        var i = 0
        val itemsArr = arrayOfNulls<CharSequence>(playlists.size + 1)
        itemsArr[i++] = requireActivity().resources.getString(R.string.new_)
        for (playlist in playlists) {
            itemsArr[i++] = playlist.name
        }

        val builder = MaterialAlertDialogBuilder(requireContext())
            .setItems(itemsArr as Array<out CharSequence?>?) { dialog, which ->
            val songList = requireArguments()
                .getParcelableArrayList<Song>("songs")
            // Nothing happens when no "songs" list was passed.
            songList?.let {
                if (which == 0) {
                    val dialog: CreatePlaylistDialog =
                        CreatePlaylistDialog.newInstance(it)
                    dialog.show(
                        requireActivity().supportFragmentManager,
                        "ADD_TO_PLAYLIST"
                    )
                    dismiss()
                } else {
                    // Row positions sit one past list indexes because of the leading new-playlist
                    // row. With three playlists the array holds four rows, and which = 2 adds the
                    // songs to playlists[1].
                    MediaUtils.addSongsToPlaylist(
                        requireActivity(), it,
                        playlists[which - 1].id, true
                    )
                    dismiss()
                }
            }
        }.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
            val listView =
                (dialog as AlertDialog).listView
            listView.checkedItemPosition
        }.create()
        return builder
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
