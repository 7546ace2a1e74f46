/*
 * Shared stateless button listener that closes whichever dialog it was clicked in.
 */
package app.playlist.data

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
