/*
 * On a finger-down touch, reports the row's holder to the owning adapter's touchCallback.
 */
package app.music.adapter

import android.view.MotionEvent
import android.view.View
import app.media.model.Song2

/**
 * For Drag and drop.
 */
class TouchDragListener(
        val touchedItem: PlaylistDetailsAdapter.DetailsHolder,
        song: Song2
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (MotionEvent.ACTION_DOWN == event.actionMasked) {
            touchedItem.owner.touchCallback.onHolderBound(touchedItem)
        }
        // Returning false leaves the touch to the view's other handlers.
        return false
    }

}
