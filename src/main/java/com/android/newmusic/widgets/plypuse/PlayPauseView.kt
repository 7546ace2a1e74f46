/*
 * Draws its play or pause symbol itself, with no image resources. toPlay and toPause are the only
 * ways to change isPlaying; each updates the accessibility description and asks for a redraw, and
 * onDraw picks the shape from the flag. A tap does not switch the shape by itself.
 */
package com.android.newmusic.widgets.plypuse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * A play/pause button drawn as a shape: a triangle in the paused state ([toPlay], tap to play) and
 * two bars in the playing state ([toPause], tap to pause).
 */
class PlayPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val path = Path()

    /** True when the pause bars are shown, that is while playing. */
    var isPlaying = false
        private set

    init {
        isClickable = true
        isFocusable = true
        contentDescription = "play"
    }

    /** Colour of the shape. */
    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** Playing state: shows the pause bars. */
    fun toPause() {
        isPlaying = true
        contentDescription = "pause"
        invalidate()
    }

    /** Paused state: shows the play triangle. */
    fun toPlay() {
        isPlaying = false
        contentDescription = "play"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        // Returns early when the padding leaves no room.
        if (w <= 0f || h <= 0f) return
        // The shape fills the largest square centred inside the padding.
        val size = minOf(w, h)
        val left = paddingLeft + (w - size) / 2f
        val top = paddingTop + (h - size) / 2f
        // The path is reused between draws, so it is reset each time.
        path.reset()
        if (isPlaying) {
            // Each bar is a third of the square wide and inset a ninth from its side, which leaves
            // a ninth between them. For size 90, the bars span 10-40 and 50-80.
            val bar = size / 3f
            canvas.drawRect(left + size / 9f, top, left + size / 9f + bar, top + size, paint)
            canvas.drawRect(left + size - size / 9f - bar, top, left + size - size / 9f, top + size, paint)
        } else {
            // The triangle's flat side sits a sixth in from the left, and its tip touches the
            // right edge at mid-height.
            path.moveTo(left + size / 6f, top)
            path.lineTo(left + size, top + size / 2f)
            path.lineTo(left + size / 6f, top + size)
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
