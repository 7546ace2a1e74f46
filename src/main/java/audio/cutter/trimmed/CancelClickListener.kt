/*
 * Stateless dialog click listener whose onClick ignores both the dialog and the button index.
 */
package audio.cutter.trimmed

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {}
}
