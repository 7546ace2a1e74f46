/*
 * Forwards a click on the row to its img_card card, ignoring which view received the click.
 */
package app.music.adapter

import android.view.View
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView

internal class ArtistCardClickRelay(private val view: View) : View.OnClickListener {

    override fun onClick(view: View) {
        this.view.findViewById<MaterialCardView>(ViewIds.img_card).performClick()
    }
}
