/*
 * A dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package app.lock.ui

import android.content.DialogInterface

internal object CancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
