/*
 * Forwards a long press on the row to its img_card card and returns whether the card consumed it.
 */
package app.music.adapter

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

internal class ArtistCardLongPressRelay(private val view: View) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        return this.view.findViewById<MaterialCardView>(ViewIds.img_card).performLongClick()
    }
}
