/*
 * Snaps a horizontal carousel one page at a time and reports each newly snapped position to a
 * PageListener, both when a fling picks its target and once at first layout. Both paths share
 * lastPosition, so a position already reported is not sent again.
 */
package media.browser.carousel

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

open class CenterSnapHelper(
    private val recyclerView: RecyclerView,
    private val listener: PageListener,
) : PagerSnapHelper(), ViewTreeObserver.OnGlobalLayoutListener {

    private var lastPosition = RecyclerView.NO_POSITION

    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
        super.findSnapView(layoutManager)

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // The position is reported as soon as the fling target is chosen, before the scroll
        // settles; the adapter must be set for the bounds check.
        val snapViewPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        // Notify the listener only when the snapped page changes
        if (snapViewPosition < (recyclerView.adapter!!.itemCount) && snapViewPosition != lastPosition) {
            listener.onPageSnapped(snapViewPosition)
            lastPosition = snapViewPosition
        }
        return snapViewPosition
    }


    override fun onGlobalLayout() {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Needs a LinearLayoutManager; while no item is completely visible, the listener stays
        // registered and retries on the next layout, and it is removed after the first success.
        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            if (position != lastPosition) {
                listener.onPageSnapped(position)
                lastPosition = position
            }
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
