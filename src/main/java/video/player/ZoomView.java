/*
 * Lets a pinch gesture scale every child of a FrameLayout. Touch events passed to onTouch feed a
 * ScaleGestureDetector, and each scale factor multiplies the current scale through setScale.
 * setScale clamps the value and applies it to every child, and children added later take on the
 * current scale.
 */
package video.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content can be pinched larger (100 % to 400 %). The host hands its touch
 * events to onTouch; zoomScale is the current size in percent.
 */
public class ZoomView extends FrameLayout {
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 4.0f;

    private float scale = MIN_SCALE;
    private final ScaleGestureDetector scaleDetector;

    public ZoomView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, e.g. a scale of 2.0 times a factor
                // of 0.9 gives 1.8; setScale does the clamping.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Passes a touch event to the pinch detector; true when it was part of a pinch. */
    public boolean onTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // True only while a pinch is still in progress after this event.
        return scaleDetector.isInProgress();
    }

    /** The content's size in percent of the unzoomed size. */
    public int getZoomScale() {
        // Rounds to whole percent, e.g. a scale of 1.256 gives 125.6, which rounds to 126.
        return Math.round(scale * 100);
    }

    public void setScale(float newScale) {
        // Clamps to MIN_SCALE..MAX_SCALE, e.g. 5.0 becomes 4.0 and 0.5 becomes 1.0.
        scale = Math.max(MIN_SCALE, Math.min(newScale, MAX_SCALE));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    public void resetZoom() {
        setScale(MIN_SCALE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
