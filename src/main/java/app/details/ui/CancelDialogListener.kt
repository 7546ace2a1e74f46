/*
 * Dialog button listener that cancels whichever dialog delivered the click.
 */
package app.details.ui

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
