/*
 * Moves the sliding panel and the bottom navigation bar in step with a bottom sheet drag. Their
 * starting translations are captured on the first slide into offsetRef and the activity's
 * panelOffset, using -1 to mean not yet captured. Both are reset when the sheet collapses.
 */
package app.listeners

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.ids.ViewIds
import com.android.newmusic.activity.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.internal.Ref

class SlidingPanelCallback(activity: MainActivity, offset: Ref.FloatRef) : BottomSheetBehavior.BottomSheetCallback() {

    private val activity: MainActivity = activity
    private val offsetRef: Ref.FloatRef = offset

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

        // get panel start position on first call
        if (offsetRef.element == -1f) {
            offsetRef.element = activity.findViewById<FrameLayout>(ViewIds.slidingPanel)!!.translationY
        }
        if (activity.panelOffset == -1f) {
            activity.panelOffset = activity.findViewById<LinearLayout>(ViewIds.bottomNavigationHolder)!!.translationY
        }

        // For example, a start of 300 with slideOffset 0.5 gives 150, and a fully expanded sheet
        // gives 0.
        activity.findViewById<FrameLayout>(ViewIds.slidingPanel)!!.translationY = (1f - slideOffset) * offsetRef.element

        if (activity.panelOffset == -1f) {
            activity.panelOffset = activity.findViewById<LinearLayout>(ViewIds.bottomNavigationHolder)!!.translationY
        }

        // Negative offsets, below the collapsed state, leave the bar where it is; at 1 it sits one
        // full bar height below its start.
        if (slideOffset >= 0) {
            activity.findViewById<LinearLayout>(ViewIds.bottomNavigationHolder)!!.translationY = activity.panelOffset + slideOffset * activity.findViewById<LinearLayout>(ViewIds.bottomNavigationHolder)!!.height

        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // Clearing both values makes the next drag capture the starting positions again.
            offsetRef.element = -1f
            activity.panelOffset = -1f
        }
    }
}
