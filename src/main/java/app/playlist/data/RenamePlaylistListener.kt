/*
 * On click, writes the field's current text as the new name of the playlist with the stored id,
 * then posts the shared string event; it checks neither emptiness nor duplicates itself.
 */
package app.playlist.data

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import com.android.newmusic.db.AppDatabase
import org.greenrobot.eventbus.EventBus

class RenamePlaylistListener(
    private val nameInput: EditText,
    private val context: Context,
    private val playlistId: Long
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val newName = nameInput.text.toString()

        // Update the playlist name in database
        AppDatabase.getInstance(context).playlistDao().updatePlaylistName(newName, playlistId)

        EventBus.getDefault().post("vidplayslschnged")
    }
}
