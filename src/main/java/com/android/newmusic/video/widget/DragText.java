/*
 * A text view that the user drags up and down with a finger, greying its background during the
 * touch and clearing it on release. While a drag is under way it drops every setText call, so the
 * label does not change under the finger.
 */
package com.android.newmusic.video.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 拖动文本
 *
 */
public class DragText extends AppCompatTextView {
    /**
     * Gap between the view's Y and the finger's raw screen Y, taken on ACTION_DOWN. Each move
     * places the view at finger Y plus this gap, so the view does not jump to the finger.
     */
    public float dragOffsetY;
    public boolean dragging;

    public DragText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Raw Y is used because getY moves with the view itself and would feed back into
                // each move.
                dragOffsetY = this.getY() - motionEvent.getRawY();
                this.setBackgroundColor(Color.parseColor("#60757575"));
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                this.animate()
                        .y(motionEvent.getRawY() + dragOffsetY)
                        .setDuration(0)
                        .start();
                break;
            case MotionEvent.ACTION_UP:
                this.setBackgroundColor(0);
                dragging = false;
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Text set during a drag is dropped, not queued: after release the old text stays until
        // the next setText.
        if (!dragging) {
            super.setText(text, type);
        }
    }
}
