/*
 * Stateless view click listener that does nothing. TrackListAdapter sets it on each row's card, so
 * taps on the card are consumed there.
 */
package audio.cutter.trimmed

import android.view.View

internal object IgnoreClickListener : View.OnClickListener {
    override
    fun onClick(view: View?) {}
}
