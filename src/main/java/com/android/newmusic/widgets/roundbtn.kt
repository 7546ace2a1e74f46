/*
 * A circular knob that maps the touch angle around its centre to an integer progress and draws
 * that value as a coloured arc over a grey track. The setter clamps progress. Touch handling
 * converts the angle, snaps touches in the bottom gap, and calls the listener only when the value
 * changes. During a drag it also keeps the parent from intercepting.
 */
package com.android.newmusic.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.min

/**
 * Round knob of the video equalizer (bass, treble, clarity). Its arc runs 270 degrees clockwise
 * from the lower left; touching or dragging around the knob sets the progress (0..max) and tells
 * the listener.
 */
class roundbtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    interface OnProgressChangedListener {
        fun onProgressChanged(roundbtn: roundbtn, progress: Int)
    }

    var max = 100

    var progress = 0
        set(value) {
            // The clamp uses max as it is at the moment progress is set.
            field = value.coerceIn(0, max)
            invalidate()
        }

    private var listener: OnProgressChangedListener? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.DKGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.CYAN
    }
    private val arcBounds = RectF()

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        // The stroke is a tenth of the smaller side; the bounds are inset by it so the stroked arc
        // stays inside the view.
        val stroke = size / 10f
        trackPaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        val left = (width - size) / 2f + stroke
        val top = (height - size) / 2f + stroke
        arcBounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke)
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP, false, trackPaint)
        // Draws the filled share of the sweep: progress 50 of 100 draws 135 degrees.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP * progress / max, false, progressPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking over a drag around the knob.
                parent?.requestDisallowInterceptTouchEvent(true)
                // In canvas angles, 0 degrees points right and angles grow clockwise because y
                // grows downward, so 135 is the lower left, where the arc starts.
                val degrees = Math.toDegrees(atan2((event.y - height / 2f).toDouble(), (event.x - width / 2f).toDouble()))
                // Normalised to the range 0 to 360, measured from the arc's start. A touch
                // straight up gives -90, which becomes 135, and round(135 / 270 * 100) = 50. A
                // touch to the right gives 0, which becomes 225, so progress is 83.
                val fromStart = ((degrees - START_ANGLE) % 360 + 360) % 360
                // The gap at the bottom (between the arc's two ends) snaps to the nearer end.
                val onArc = if (fromStart <= SWEEP) fromStart else if (fromStart < (360 + SWEEP) / 2) SWEEP.toDouble() else 0.0
                // Gap angles lie between 270 and 360. Below the midpoint 315 they count as the
                // arc's end (max); from 315 on they count as its start (0).
                val newProgress = Math.round(onArc / SWEEP * max).toInt()
                if (newProgress != progress) {
                    progress = newProgress
                    listener?.onProgressChanged(this, progress)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // Only a finished touch counts as a click; cancel just releases the parent.
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    companion object {
        private const val START_ANGLE = 135f
        private const val SWEEP = 270f
    }
}
