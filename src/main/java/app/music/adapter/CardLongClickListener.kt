/*
 * Forwards a long press on the row to its image card and returns the card's result, so both share
 * one long-click handler and its consumed flag.
 */
package app.music.adapter

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

class CardLongClickListener(private val view: View): View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean {
        val imageCard = view.findViewById<MaterialCardView>(ViewIds.img_card)
        return imageCard.performLongClick()
    }
}
