/*
 * Forwards a click on the row to its image card, so the row and the card run the same click
 * handler.
 */
package app.music.adapter

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

class CardClickListener(private val view: View): View.OnClickListener{
    override fun onClick(v: View?) {
        val card = view.findViewById<MaterialCardView>(ViewIds.img_card)
        card.performClick()
    }
}
