package app.playlist.data

import android.content.DialogInterface

/**
 * Click listener that dismisses the dialog
 */
object DismissClickListener2 : DialogInterface.OnClickListener {
    /**
     * Unlike the other listeners here, dialog is non-null because this handler dismisses it
     * directly.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
