/*
 * Does nothing on click; the rename dialog's cancel button only dismisses it.
 */
package app.files

import android.content.DialogInterface

object RenameCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
