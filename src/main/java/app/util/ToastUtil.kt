/*
 * Creates a Toast but does not show it; the caller must still call show() on the result.
 */
package app.util

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /** A plain Toast; withIcon (the Toasty icon flag) has no icon to show here. */
    @JvmStatic
    @JvmOverloads
    fun makeText(context: Context, text: CharSequence, duration: Int, withIcon: Boolean = false): Toast =
        Toast.makeText(context, text, duration)
}
