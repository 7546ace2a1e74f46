/*
 * Forwards any click to the view given at construction.
 */
package app.music.adapter

import android.view.View

internal class CardClickRelay(private val view: View) : View.OnClickListener {
    override fun onClick(view: View) {
        this.view.performClick()
    }
}
