/*
 * Dismisses the clicked dialog. Modes 0 and 1 both just call dismiss, so the two shared instances
 * behave the same.
 */
package app.lock.ui

import android.content.DialogInterface

class ModeDismissListener(private val mode: Int) : DialogInterface.OnClickListener {
    companion object {
        /**
         * These are shared instances for the two modes that the click handler accepts.
         */
        val INSTANCE_ZERO = ModeDismissListener(0)
        val INSTANCE_ONE = ModeDismissListener(1)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                dialog?.dismiss()
            }
            1 -> {
                dialog?.dismiss()
                return
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
