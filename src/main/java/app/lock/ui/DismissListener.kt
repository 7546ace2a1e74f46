/*
 * Closes whatever dialog it is attached to, whichever button was pressed.
 */
package app.lock.ui

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
