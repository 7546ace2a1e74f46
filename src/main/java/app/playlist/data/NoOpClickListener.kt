/*
 * Shared stateless button listener with an empty body, for buttons needing no action.
 */
package app.playlist.data

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
