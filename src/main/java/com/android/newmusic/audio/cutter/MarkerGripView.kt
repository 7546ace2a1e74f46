/*
 * A selection handle that reports its own touches, focus and arrow-key presses to the
 * MarkerListener and never moves itself; the listener changes the position and lays the view out.
 * Because it is focusable in touch mode, a touch gives it focus, so a touch also calls
 * onMarkerFocus.
 */
package com.android.newmusic.audio.cutter

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * A start or end handle of the cutter's selection: drag it with a finger, or focus it and move it
 * with the left/right keys.
 */
class MarkerGripView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    interface MarkerListener {
        fun onMarkerTouchStart(marker: MarkerGripView, x: Float)
        fun onMarkerTouchMove(marker: MarkerGripView, x: Float)
        fun onMarkerTouchEnd(marker: MarkerGripView)
        fun onMarkerFocus(marker: MarkerGripView)
        /** A key moved the marker by delta pixels. */
        fun onMarkerMoved(marker: MarkerGripView, delta: Int)
    }

    var listener: MarkerListener? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a listener, the grip behaves as a plain image view.
        val l = listener ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                // rawX is in screen coordinates, which do not shift when the listener moves this
                // view under the finger.
                l.onMarkerTouchStart(this, event.rawX)
            }
            MotionEvent.ACTION_MOVE -> l.onMarkerTouchMove(this, event.rawX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> l.onMarkerTouchEnd(this)
        }
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // Focus gained by touch or by keys is reported alike.
        if (gainFocus) listener?.onMarkerFocus(this)
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val l = listener
        if (l != null) {
            // Held keys move faster as they repeat.
            val step = 1 + event.repeatCount.coerceAtMost(20)
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> { l.onMarkerMoved(this, -step); return true }
                KeyEvent.KEYCODE_DPAD_RIGHT -> { l.onMarkerMoved(this, step); return true }
            }
        }
        // Other keys, and every key when there is no listener, go to the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
