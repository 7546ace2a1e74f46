/*
 * Turns every scroll of a horizontal RecyclerView into a list of visible pages with their offsets
 * from the screen center, and forwards scroll state changes as ScrollEvent objects. Page states
 * come from a fixed pool reused on each scroll, so the list handed to the listener is cleared
 * right after the call and must not be kept.
 */
package media.browser.carousel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class VisiblePageTracker constructor(
    private val recyclerView: RecyclerView,
    private val listener: PageListener,
    pageCount: Int,
) : RecyclerView.OnScrollListener() {

    private val visiblePages = ArrayList<VisiblePageState>(pageCount)
    /**
     * pageCount must be at least the number of positions visible at once, since pool slots are
     * indexed by offset from the first visible position.
     */
    private val pagePool = ArrayList<VisiblePageState>(pageCount)
        .apply {
            repeat(pageCount) {
                add(
                    VisiblePageState(
                        index = 0,
                        view = recyclerView,
                        viewCenterX = 0,
                        distanceToSettledPixels = 0,
                        distanceToSettled = 0f,
                    )
                )
            }
        }

    init {
        recyclerView.addOnScrollListener(this)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The list is indexed by RecyclerView's scroll state constants 0, 1 and 2, so its order
        // must stay idle, dragging, settling.
        listener.onScrollEventChanged(scrollEvents[newState])
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        // The settled center is half the display width, not half the RecyclerView width.
        val viewPagerWidth = recyclerView.context.resources.displayMetrics.widthPixels
        val settledCenterX = viewPagerWidth / 2

        for (i in firstVisiblePosition..lastVisiblePosition) {
            val view = layoutManager.findViewByPosition(i) ?: continue

            val viewWidth = view.measuredWidth
            val viewLeft = view.x
            val viewRight = viewLeft + viewWidth

            if (viewRight >= 0 && viewLeft <= viewPagerWidth) {
                val viewCenterX = view.measuredWidth / 2f

                // Reuse a VisiblePageState from the pool
                val pageState = pagePool[i - firstVisiblePosition]

                // Update the properties of the existing VisiblePageState
                pageState.index = i
                pageState.view = view
                pageState.viewCenterX = (viewLeft + viewWidth / 2f).toInt()
                pageState.distanceToSettledPixels = pageState.viewCenterX - settledCenterX
                // The local viewCenterX holds half the view width; with a 1080 px display and 1080
                // px pages, pages at x = -1080, 0 and 1080 give 0 / 1080 = 0, 1080 / 1080 = 1 and
                // 2160 / 1080 = 2.
                pageState.distanceToSettled =
                    (viewCenterX + pageState.viewCenterX) / (viewCenterX + settledCenterX)

                // Add the view to the list of visible pages
                visiblePages.add(pageState)
            }
        }

        listener.onVisiblePagesChanged(visiblePages)

        // Clear the list of visible pages
        visiblePages.clear()
    }

    companion object {
        private val scrollEvents = listOf<ScrollEvent>(
            ScrollEvent.IdleScroll(),
            ScrollEvent.DraggingScroll(),
            ScrollEvent.SettlingScroll(),
        )
    }
}
