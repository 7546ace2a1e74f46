/*
 * Wraps one VideoTimelineProgressView and turns its callbacks into this class's Delegate. Handle
 * moves are forwarded at once. The fraction reported when a drag ends is kept in dragFraction,
 * which handle moves, progress changes and touches all overwrite. The properties pass through to
 * the bar and clamp the handles, so through these setters left never passes right. release frees
 * the bar's retriever, frame task and bitmaps.
 */
package com.android.newmusic.video.editor.activity

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.android.newmusic.video.widget.VideoTimelineProgressView

/**
 * The editor's trim bar: a VideoTimelineProgressView (thumbnail strip with two handles and a
 * playhead) seen through the editor's names. Handle positions are fractions of the video length.
 */
class vidTimeLine(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Every call comes from the bar's callbacks below, and this class always passes fromUser as
     * true.
     */
    interface Delegate {
        fun onLeftProgressChanged(frac: Float)
        fun onRightProgressChanged(frac: Float)
        fun onDragStarted()
        /** A drag ended: frac is where the playback should go (the moved handle or the playhead). */
        fun onSeekCompleted(fromUser: Boolean, frac: Float)
    }

    val bar = VideoTimelineProgressView(context, null)
    var delegate: Delegate? = null

    /** Fraction the last drag moved to, reported when the drag ends. */
    private var dragFraction = 0f

    init {
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        bar.setDelegate(object : VideoTimelineProgressView.Delegate {
            override fun onLeftProgressChanged(progress: Float) {
                // A handle's new position becomes the fraction reported when the drag ends.
                dragFraction = progress
                delegate?.onLeftProgressChanged(progress)
            }

            override fun onRightProgressChanged(progress: Float) {
                dragFraction = progress
                delegate?.onRightProgressChanged(progress)
            }

            // The playhead's absolute fraction is left + (right - left) * progress; with handles
            // at 0.2 and 0.6 and progress 0.5 that is 0.4.
            override fun onTouchDown(view: VideoTimelineProgressView, event: MotionEvent) {
                // A new gesture starts from the playhead's place.
                dragFraction = bar.leftProgress + (bar.rightProgress - bar.leftProgress) * bar.progress
            }

            override fun onTouchMove(view: VideoTimelineProgressView, event: MotionEvent) {
                // The bar itself stays in place in the editor; only its handles and playhead move.
                dragFraction = bar.leftProgress + (bar.rightProgress - bar.leftProgress) * bar.progress
            }

            override fun onProgressChanged(progress: Float) {
                dragFraction = progress
            }

            override fun onDragStart() {
                delegate?.onDragStarted()
            }

            override fun onDragEnd() {
                // Reports the last stored fraction: the handle after a handle drag, the playhead
                // after a plain touch.
                delegate?.onSeekCompleted(true, dragFraction)
            }
        })
    }

    /** Setting a path loads its thumbnails and length, with the handles at both ends. */
    var videoPath: String? = null
        set(value) {
            field = value
            // Puts both handles at the ends, 0 and 1.
            bar.setVideoPath(value, 0f, 1f)
        }

    /** Length of the video in ms, read from the file when the path was set (0 if unknown). */
    val videoLength: Long
        get() = bar.videoDuration

    var progressLeft: Float
        get() = bar.leftProgress
        set(value) {
            // Clamped to 0..right: with the right handle at 0.5, setting 0.7 stores 0.5.
            bar.leftProgress = value.coerceIn(0f, bar.rightProgress)
            bar.invalidate()
        }

    var progressRight: Float
        get() = bar.rightProgress
        set(value) {
            // Clamped to left..1, so the right handle can't be set left of the left one.
            bar.rightProgress = value.coerceIn(bar.leftProgress, 1f)
            bar.invalidate()
        }

    /** Frees the retriever and the thumbnails; the bar is blank afterwards. */
    fun release() {
        // The retriever is released and cleared while holding VideoTimelineProgressView.lock, so
        // this runs one at a time with any other code that takes that lock. A failing release is
        // printed and the field is still cleared.
        synchronized(VideoTimelineProgressView.lock) {
            try {
                bar.retriever?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bar.retriever = null
        }
        // cancel(true) allows a running frame task to be interrupted; null entries in frames are
        // skipped when recycling.
        bar.framesTask?.cancel(true)
        bar.framesTask = null
        for (frame in bar.frames) {
            frame?.recycle()
        }
        bar.frames.clear()
    }
}
