package media.browser.carousel

import android.view.View

/**
 * Pooled and overwritten on each scroll, so copy an instance to keep its values.
 */
data class VisiblePageState(
    var index: Int,
    var view: View,
    var viewCenterX: Int,
    var distanceToSettledPixels: Int,
    // Page center relative to the settled center, widened by half the page width:
    // 0 when the page is fully off the screen to the left, 1 when settled, and 2 when
    // fully off the screen to the right
    var distanceToSettled: Float,
)
