/*
 * This is a single shared dialog button handler that dismisses the dialog, whichever button was
 * pressed.
 */
package video.player

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int){di.dismiss()}
}
