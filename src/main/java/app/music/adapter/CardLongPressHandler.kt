/*
 * Also forwards a long click: it finds img_card inside the stored view and returns whatever that
 * card's performLongClick reports.
 */
package app.music.adapter

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

class CardLongPressHandler(private val view: View): View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val card = view.findViewById<MaterialCardView>(ViewIds.img_card)
        return card.performLongClick()
    }
}
