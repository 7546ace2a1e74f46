/*
 * On ACTION_DOWN, hands the row holder to the adapter's drag helper; returning false leaves the
 * touch unconsumed, so other handlers still receive it.
 */
package app.playlist.menu

import android.view.MotionEvent
import android.view.View
import app.data.model.TablePlaylist

class DragTouchListener(private val holder: PlaylistVideoAdapter.VideoRowViewHolder, playlist: TablePlaylist):View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            holder.adapter.dragHelper.onHolderBound(holder)
        }
        return false
    }

}
