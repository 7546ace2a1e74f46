/*
 * On a touch whose masked action is 0 (MotionEvent.ACTION_DOWN), reports the row holder to
 * itemHolder.outer's eventListener, if one is set. Returning false leaves the touch unconsumed for
 * normal view handling.
 */
package app.playlist.menu

import android.view.MotionEvent
import android.view.View
import com.android.newmusic.video.model.MediaWrapper

internal class VideoTouchListener(private val itemHolder: QueueAdapter.RowViewHolder, mo: MediaWrapper) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.actionMasked
        if (action == 0) {
            itemHolder.outer.eventListener?.onHolderBound(itemHolder)
        }
        return false
    }

}
