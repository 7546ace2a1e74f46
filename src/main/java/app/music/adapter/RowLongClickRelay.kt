package app.music.adapter

import android.view.View

/**
 * Forwards a long press to the stored view and returns whether it consumed it.
 */
internal class RowLongClickRelay(private val view: View) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        return this.view.performLongClick()
    }
}
