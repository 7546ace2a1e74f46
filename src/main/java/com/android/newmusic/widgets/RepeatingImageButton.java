/*
 * Turns a held press into a stream of timed listener calls. A long press by touch or key starts
 * the repeater runnable on the view's message queue. The runnable calls the listener and re-posts
 * itself every repeatInterval ms while the view stays pressed. Release by touch up, touch cancel
 * or a centre/enter key-up removes the runnable and makes one last call with count -1. startTime
 * doubles as the "repeating" flag: it is nonzero only between performLongClick and stopRepeating.
 */
package com.android.newmusic.widgets;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that, once held down (a long press), calls its RepeatListener every
 * repeatInterval milliseconds until it is let go, and once more on release with a count of -1.
 * A plain tap stays an ordinary click.
 */
public class RepeatingImageButton extends AppCompatImageButton {

    public interface RepeatListener {
        /**
         * @param v       the button
         * @param howlong milliseconds since the button started repeating
         * @param repcnt  0 for the first call, then 1, 2, ...; -1 for the call made on release
         */
        void onRepeat(View v, long howlong, int repcnt);
    }

    public RepeatListener repeatListener;
    public long repeatInterval = 500L;
    /** True while the button is held and repeating (scanning), false for a plain click. */
    public boolean isFastForward;

    private long startTime;
    private int repeatCount;

    /**
     * Re-posts itself only while isPressed() holds, so the chain ends by itself if the press state
     * is lost; stopRepeating also removes any post still queued.
     */
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            doRepeat(false);
            if (isPressed()) {
                postDelayed(this, repeatInterval);
            }
        }
    };

    public RepeatingImageButton(Context context) {
        this(context, null);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
        setLongClickable(true);
    }

    /** Sets the listener and the time between two calls while the button is held. */
    public void setRepeatListener(RepeatListener l, long interval) {
        repeatListener = l;
        repeatInterval = interval;
    }

    @Override
    public boolean performLongClick() {
        // Without a listener the normal long-click handling runs instead, with its listeners and
        // context menu.
        if (repeatListener == null) {
            return super.performLongClick();
        }
        startTime = SystemClock.elapsedRealtime();
        repeatCount = 0;
        isFastForward = true;
        // Posted rather than run directly, so the first call (count 0) comes on the next queue
        // pass; returning true consumes the long press.
        post(repeater);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopRepeating();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            stopRepeating();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void stopRepeating() {
        removeCallbacks(repeater);
        // A plain tap never set startTime, so it gets no -1 call; zeroing it afterwards keeps a
        // second release event from reporting twice.
        if (startTime != 0) {
            doRepeat(true);
            startTime = 0;
        }
        isFastForward = false;
    }

    private void doRepeat(boolean last) {
        long now = SystemClock.elapsedRealtime();
        if (repeatListener != null) {
            // Post-increment, so calls report 0, 1, 2 and so on. With the 500 ms default, the
            // third call has repcnt 2 and howlong about 1000.
            repeatListener.onRepeat(this, now - startTime, last ? -1 : repeatCount++);
        }
    }
}
