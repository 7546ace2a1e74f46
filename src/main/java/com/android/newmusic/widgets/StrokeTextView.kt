/*
 * Draws an outline around each letter before TextView's own drawing puts the normal filled text on
 * top. The outline reuses the view's own paint and text layout, switching the paint to stroke mode
 * for one pass and back to fill before super.onDraw.
 */
package com.android.newmusic.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose letters get an outline ([strokeColor], [strokeWidth] pixels) under the normal
 * fill, so text over video stays readable.
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var strokeColor: Int = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Two density-independent pixels, so 6 px on a density-3 screen. Half of the stroke lies under
     * the fill, so the visible rim is about half this width.
     */
    var strokeWidth: Float = 2f * resources.displayMetrics.density
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val textLayout = layout
        // With no layout yet, or a width of 0 or less, only the plain text is drawn.
        if (textLayout != null && strokeWidth > 0f) {
            // The outline is drawn with the same layout first; the fill then goes on top.
            val textPaint = paint
            val fillColor = textPaint.color
            textPaint.style = Paint.Style.STROKE
            textPaint.strokeWidth = strokeWidth
            // Round joins keep sharp letter corners from growing spikes.
            textPaint.strokeJoin = Paint.Join.ROUND
            textPaint.color = strokeColor
            canvas.save()
            // These are the offsets TextView applies before drawing its layout, so the outline
            // lines up with the fill.
            canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
            textLayout.draw(canvas)
            canvas.restore()
            textPaint.style = Paint.Style.FILL
            // The paint is shared with super.onDraw, so its fill style and colour must be restored
            // or the text itself would be drawn as an outline.
            textPaint.color = fillColor
        }
        super.onDraw(canvas)
    }
}
