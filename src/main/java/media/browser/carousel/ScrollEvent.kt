/*
 * RecyclerView scroll states as types, in idle, dragging, settling order.
 */
package media.browser.carousel

sealed class ScrollEvent {
    class IdleScroll : ScrollEvent()
    class DraggingScroll : ScrollEvent()
    class SettlingScroll : ScrollEvent()
}
