/*
 * Enables a dialog's positive button only while the typed name is non-empty and the DAO counts no
 * playlist with that name, rechecking on every edit.
 */
package app.playlist.data

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import com.android.newmusic.db.AppDatabase

class RenameNameWatcher(
    private val alertDialog: AlertDialog,
    private val context: Context
) : TextWatcher {

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        val playlist = text.toString()
        if (!playlist.isEmpty()) {
            try {
                // Unlike the create dialog's watcher, a taken name just disables OK with no toast;
                // a lookup that throws leaves the button as it was.
                val count = AppDatabase.getInstance(context).playlistDao().countByName(playlist)
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                    count == 0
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
