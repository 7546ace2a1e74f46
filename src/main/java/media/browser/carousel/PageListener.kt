/*
 * Callbacks for the snapped page, visible page geometry and scroll state.
 */
package media.browser.carousel

interface PageListener {
    fun onPageSnapped(position: Int)

    fun onVisiblePagesChanged(pages: List<VisiblePageState>)

    fun onScrollEventChanged(event: ScrollEvent)
}
