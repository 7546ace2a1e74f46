/*
 * Draws the knob as two arcs on one centred square: a grey full track, and a coloured part sized
 * by progress/max, with the label centred over both. A touch is turned into an angle around the
 * view centre by progressAt, mapped onto the sweep and stored through setProgress, which clamps
 * the value and redraws. progress and max are the state that drawing and touch handling share.
 * setMax keeps max at 1 or more, so the division by max in both places is always defined.
 */
package com.android.newmusic.audio.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob for the equalizer screen: a 270-degree arc from the lower left to the lower right
 * whose filled part shows the progress (0..max, 19 by default), with a label in the middle. Dragging
 * around the centre sets the progress and tells the listener.
 */
public class RoundController extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * Canvas angles run clockwise from the positive x axis because y grows downward. So 135 is the
     * lower left, and 135 + 270 = 405, or 45, is the lower right, which leaves a 90-degree gap at
     * the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private String label = "";
    private int progress;
    private int max = 19;
    private OnProgressChangedListener listener;

    public RoundController(Context context) {
        this(context, null);
    }

    public RoundController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are given in dp and scaled by the display density; at
        // density 2 the stroke is 12 px.
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(6 * density);
        trackPaint.setColor(Color.parseColor("#FF646464"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setColor(Color.parseColor("#FF26A69A"));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * density);
        labelPaint.setColor(Color.parseColor("#FF212121"));
    }

    public void setLabel(String label) {
        this.label = label != null ? label : "";
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max, so with max 19 a value of -3 stores 0 and 25 stores 19; this path
        // never calls the listener.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // Re-applying the current progress clamps it to the new range, so lowering max from 19 to
        // 10 turns progress 15 into 10.
        this.max = Math.max(1, max);
        setProgress(progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is inset by a full stroke width so the stroke, which is centred on the path,
        // stays inside the view. For a 200x300 view with a 12 px stroke the bounds are 12,62 to
        // 188,238.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP, false, trackPaint);
        // Computed in float: progress 10 of 19 gives 270 * 10 / 19, about 142 degrees.
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP * progress / max, false, progressPaint);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the text's middle sits on the vertical centre.
        float textY = getHeight() / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f;
        canvas.drawText(label, getWidth() / 2f, textY, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the touch go on to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the knob is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap sets the progress too
            case MotionEvent.ACTION_MOVE:
                int newProgress = progressAt(event.getX(), event.getY());
                // A touch in the gap gives -1 and is ignored, and the listener hears only real
                // changes.
                if (newProgress >= 0 && newProgress != progress) {
                    setProgress(newProgress);
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                // Returning true for ACTION_DOWN is what makes the view receive the later MOVE and
                // UP events of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The progress for a touch point, or -1 in the gap at the bottom of the arc. */
    private int progressAt(float x, float y) {
        // atan2 gives -180..180, and adding 720 keeps the left operand of % positive, because
        // Java's % takes the dividend's sign. For a touch straight above the centre the angle is
        // -90, and (-90 - 135 + 720) % 360 = 135.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Degrees clockwise from the arc's start at 135 degrees.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        // A touch straight below the centre gives angle 90 and fromStart 315, which falls in the
        // gap.
        if (fromStart > SWEEP) {
            return -1;
        }
        // Rounds to the nearest step: 135 of 270 degrees with max 19 is 9.5, which becomes 10; 0
        // gives 0 and 270 gives max.
        return (int) Math.round(fromStart / SWEEP * max);
    }
}
