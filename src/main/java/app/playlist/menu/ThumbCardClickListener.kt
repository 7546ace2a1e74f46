/*
 * Turns a click on the view it is attached to into a click on the img_card card inside the held
 * view.
 */
package app.playlist.menu

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

class ThumbCardClickListener(
    private val view: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        view.findViewById<MaterialCardView>(ViewIds.img_card).performClick()
    }
}
