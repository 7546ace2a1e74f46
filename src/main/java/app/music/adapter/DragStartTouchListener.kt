/*
 * On press-down (action 0), hands its holder to the owner's touchCallback.onHolderBound; returns
 * false so the touch is not consumed.
 */
package app.music.adapter

import android.view.MotionEvent
import android.view.View
import app.media.model.Song

class DragStartTouchListener(
    val holder: PlaylistDetailsAdapter.DetailsHolder,
    song: Song
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.actionMasked == 0) {
            val dragHolder = holder
            dragHolder.owner.touchCallback.onHolderBound(dragHolder)
        }
        return false
    }
}
