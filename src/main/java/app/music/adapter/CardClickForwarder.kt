package app.music.adapter

import android.view.View
import com.google.android.material.card.MaterialCardView
import app.ui.ids.ViewIds

/**
 * Forwards a click to the row's card.
 */
class CardClickForwarder(val row: View) : View.OnClickListener {

    /**
     * Sends the click through the card, so both targets share the card's click handling.
     */
    override fun onClick(view: View) {
        row.findViewById<MaterialCardView>(ViewIds.img_card).performClick()
    }

}
