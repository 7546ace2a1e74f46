/*
 * Asks for a name, then creates a MediaStore playlist with that name and fills it with the songs
 * passed in through newInstance. The name is trimmed and ignored if blank. If a playlist with the
 * same name already exists, a short message appears instead of anything being created. The "songs"
 * key written by newInstance is the one the positive button reads back.
 */
package app.sleeptimer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import app.media.util.MediaUtils
import app.media.model.Song2 as Song
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import s0.a.a.e_2
import video.player.vqplayer.R

class CreatePlaylistDialog : DialogFragment() {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * A null list is stored as it is, and the create step then adds no songs.
         */
        fun newInstance(list: ArrayList<Song>?): CreatePlaylistDialog {
            val dialog = CreatePlaylistDialog()
            val args = Bundle()
            args.putParcelableArrayList("songs", list)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val nameInput = AppCompatEditText(requireContext(), null)
        // Word capitalisation makes each word of the typed name start upper-case on soft
        // keyboards.
        nameInput.setInputType(
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS
        )

        val alertBuilder = MaterialAlertDialogBuilder(requireContext())
        alertBuilder.setTitle(R.string.create_playlist)
        alertBuilder.setView(nameInput)
        return alertBuilder.setPositiveButton(
            R.string.create
        ) { dialog: DialogInterface?, whichButton: Int ->

            if (activity != null) {
                // Trimming drops every leading and trailing character at or below a space, so
                // control characters are removed as well as spaces.
                val name = nameInput.text!!.toString().trim { it <= ' ' }
                if (name.isNotEmpty()) {
                    val nameCheckCursor = requireActivity().contentResolver
                        .query(
                            MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                            arrayOf(),
                            "name=?",
                            arrayOf(name),
                            null
                        )
                    // A null cursor counts as no match, so creation goes ahead.
                    var exists = false
                    if (nameCheckCursor != null) {
                        // Any row with the same name means the playlist already exists, and the
                        // cursor is closed in this branch.
                        exists = nameCheckCursor.count != 0
                        nameCheckCursor.close()
                    }
                    if (!exists) {
                        val playlistId: Int =
                            MediaUtils.getOrCreatePlaylist(
                                requireActivity(), name
                            )
                        // Checked again before requireActivity, which throws when the fragment is
                        // detached.
                        if (activity != null) {
                            val songList: java.util.ArrayList<Song>? =
                                requireArguments()
                                    .getParcelableArrayList("songs")
                            // With no songs the playlist is still created but left empty.
                            if (!songList.isNullOrEmpty()) {
                                MediaUtils.addSongsToPlaylist(
                                    requireActivity(), songList,
                                    playlistId, true
                                )
                                // The return ends only this lambda, and the dialog closes as it
                                // does after any positive-button click.
                                return@setPositiveButton
                            }
                        }
                    }else{

                        e_2.f(
                            requireActivity(), requireActivity().resources.getString(R.string.already_avail),
                            Toast.LENGTH_SHORT, true
                        ).show()
                    }
                }
            }
        }.setNegativeButton(
            android.R.string.cancel
        ) { dialog: DialogInterface, id: Int -> dialog.dismiss() }.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
