/*
 * A shared dialog click handler that dismisses the clicked dialog on any button.
 */
package app.config

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		dialog.dismiss()
	}
}
