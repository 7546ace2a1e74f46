/*
 * Draws the cutter's waveform from the per-frame gains of a SoundFile and converts between
 * waveform pixels, frames, seconds and milliseconds at the current zoom. setSoundFile must come
 * first: until then sampleRate and samplesPerFrame are 0 and the conversions return 0. The
 * activity owns the selection and scroll state and pushes it in through setParameters, while
 * zoomIn and zoomOut rescale the view's own copies. Touches are passed on to the listener and not
 * handled here.
 */
package com.android.newmusic.audio.cutter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import audio.cutter.trimmed.SoundFile

/**
 * The cutter's waveform: one vertical line per pixel, as loud as the frames under it, the
 * selection [start, end] drawn brighter and the playback position as a line. Positions are pixels
 * of the whole waveform at the current zoom; offset is the first pixel on screen.
 */
class EditorGraph(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** Told about drags and taps on the waveform. */
    interface GraphListener {
        fun onGraphTouchStart(x: Float)
        fun onGraphTouchMove(x: Float)
        fun onGraphTouchEnd()
    }

    var listener: GraphListener? = null
    var soundFile: SoundFile? = null
        /**
         * Set only through setSoundFile.
         */
        private set
    var start = 0
        private set
    var end = 0
        private set
    var offset = 0
        private set
    /** Playback line position in pixels, or -1 for none. */
    var playbackPos = -1

    private var zoomLevel = 0
    private var sampleRate = 0
    private var samplesPerFrame = 0
    private var gains = DoubleArray(0)

    private val selectedPaint = Paint().apply { color = Color.rgb(0x4f, 0xc3, 0xf7) }
    private val unselectedPaint = Paint().apply { color = Color.rgb(0x60, 0x7d, 0x8b) }
    private val outsidePaint = Paint().apply { color = Color.rgb(0x26, 0x32, 0x38) }
    private val playbackPaint = Paint().apply { color = Color.rgb(0xff, 0xc1, 0x07); strokeWidth = 2f }
    private val borderPaint = Paint().apply { color = Color.WHITE; strokeWidth = 2f }

    init {
        isFocusable = false
    }

    /** Loads the gains of the file, zoomed so that the whole file fits the view when it can. */
    fun setSoundFile(file: SoundFile) {
        soundFile = file
        sampleRate = file.sampleRate
        samplesPerFrame = file.samplesPerFrame
        val raw = file.frameGains
        // Gains are scaled to 0.0 to 1.0 by the loudest frame; the floor of 1 keeps a silent or
        // empty file from dividing by zero.
        val max = (raw.maxOrNull() ?: 0).coerceAtLeast(1)
        gains = DoubleArray(raw.size) { raw[it].toDouble() / max }
        // Before the first layout the width is 0, so the screen width is used instead.
        val width = if (this.width > 0) this.width else resources.displayMetrics.widthPixels
        zoomLevel = 0
        // Picks the largest zoom at which the whole file still fits. 3000 frames on 1080 pixels
        // fit at 0.25 (750 pixels) but not at 0.5 (1500), so the level stops at 0.25; a file too
        // long even for level 0 stays there.
        while (zoomLevel < PIXELS_PER_FRAME.size - 1 && raw.size * PIXELS_PER_FRAME[zoomLevel + 1] <= width) {
            zoomLevel++
        }
        invalidate()
    }

    fun isInitialized() = soundFile != null

    private val pixelsPerFrame: Double
        get() = PIXELS_PER_FRAME[zoomLevel]

    /** Length of the whole waveform in pixels: the largest position. */
    fun selectionRange(): Int = (gains.size * pixelsPerFrame).toInt()

    fun canZoomIn() = zoomLevel < PIXELS_PER_FRAME.size - 1
    fun canZoomOut() = zoomLevel > 0

    fun zoomIn() {
        if (!canZoomIn()) return
        rescale(zoomLevel + 1)
    }

    fun zoomOut() {
        if (!canZoomOut()) return
        rescale(zoomLevel - 1)
    }

    /** Changes the zoom keeping the centre of the screen where it was. */
    private fun rescale(level: Int) {
        // Going from 0.25 to 0.5 doubles every position. With offset 100 and width 1080, the
        // centre 640 becomes 1280, so offset becomes 740 before clamping.
        val factor = PIXELS_PER_FRAME[level] / PIXELS_PER_FRAME[zoomLevel]
        val center = offset + width / 2
        zoomLevel = level
        start = (start * factor).toInt()
        end = (end * factor).toInt()
        if (playbackPos >= 0) playbackPos = (playbackPos * factor).toInt()
        // Clamped from 0 up to the waveform's length less the view's width.
        offset = ((center * factor).toInt() - width / 2).coerceIn(0, maxOf(0, selectionRange() - width))
        invalidate()
    }

    /**
     * Pixels divided by pixels per frame give frames, times samples per frame give samples, and
     * divided by the rate give seconds. 1148 pixels at one pixel per frame, 1152 samples per frame
     * and 44100 Hz are about 29.99 s.
     */
    fun positionToSeconds(pos: Int): Double =
        if (sampleRate == 0) 0.0 else pos / pixelsPerFrame * samplesPerFrame / sampleRate

    /**
     * The 0.5 rounds to the nearest frame instead of truncating.
     */
    fun secondsToFrames(seconds: Double): Int =
        if (samplesPerFrame == 0) 0 else (seconds * sampleRate / samplesPerFrame + 0.5).toInt()

    fun secondsToPixels(seconds: Double): Int =
        if (samplesPerFrame == 0) 0 else (seconds * sampleRate / samplesPerFrame * pixelsPerFrame + 0.5).toInt()

    /**
     * Rounded to the nearest millisecond.
     */
    fun pixelsToMillisecs(pos: Int): Int = (positionToSeconds(pos) * 1000 + 0.5).toInt()

    fun millisecsToPixels(ms: Int): Int = secondsToPixels(ms / 1000.0)

    fun setParameters(start: Int, end: Int, offset: Int) {
        this.start = start
        this.end = end
        this.offset = offset
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no listener, the view falls back to the default handling.
        val l = listener ?: return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> l.onGraphTouchStart(event.x)
            MotionEvent.ACTION_MOVE -> l.onGraphTouchMove(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> l.onGraphTouchEnd()
        }
        // Claiming every event, the down event included, keeps the move and up events coming to
        // this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height
        val center = h / 2f
        val total = selectionRange()
        for (x in 0 until width) {
            val pos = offset + x
            if (pos >= total) {
                // Columns past the waveform's end are filled with the outside colour.
                canvas.drawLine(x.toFloat(), 0f, x.toFloat(), h.toFloat(), outsidePaint)
                continue
            }
            // When zoomed in, several pixels share one frame; the index is clamped so the last
            // column maps to the last frame.
            val frame = (pos / pixelsPerFrame).toInt().coerceIn(0, gains.size - 1)
            // Lines keep 4 pixels of margin at top and bottom and are at least 1 pixel tall each
            // way, so silence still shows.
            val half = (gains[frame] * (h / 2f - 4)).toFloat().coerceAtLeast(1f)
            val paint = if (pos in start..end) selectedPaint else unselectedPaint
            canvas.drawLine(x.toFloat(), center - half, x.toFloat(), center + half, paint)
        }
        // The selection borders are drawn even when they are off screen, where the canvas does not
        // show them.
        canvas.drawLine((start - offset).toFloat(), 0f, (start - offset).toFloat(), h.toFloat(), borderPaint)
        canvas.drawLine((end - offset).toFloat(), 0f, (end - offset).toFloat(), h.toFloat(), borderPaint)
        if (playbackPos >= 0) {
            val x = (playbackPos - offset).toFloat()
            canvas.drawLine(x, 0f, x, h.toFloat(), playbackPaint)
        }
    }

    companion object {
        /** Zoom levels: waveform pixels per frame. */
        private val PIXELS_PER_FRAME = doubleArrayOf(0.0625, 0.125, 0.25, 0.5, 1.0, 2.0, 4.0)
    }
}
