/*
 * Does nothing on click; the delete dialog's cancel button only dismisses it.
 */
package app.files

import android.content.DialogInterface

object DeleteCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
