/*
 * Redirects a long press to the img_card card inside the held view and returns whether that card
 * consumed it.
 */
package app.playlist.menu

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

class CardLongClickListener(
    private val view: View
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean =
        view.findViewById<MaterialCardView>(ViewIds.img_card).performLongClick()
}
