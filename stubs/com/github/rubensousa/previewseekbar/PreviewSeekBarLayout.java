// Stand-in for com.github.rubensousa:previewseekbar's PreviewSeekBarLayout (not served on Maven
// Central): holds a PreviewSeekBar and a preview frame (its first child FrameLayout), shows the frame
// while the user scrubs and moves it along above the thumb.
package com.github.rubensousa.previewseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import e.e.a.a.a.h;

public class PreviewSeekBarLayout extends FrameLayout implements h.a {
    private PreviewSeekBar seekBar;
    private View previewFrame;

    public PreviewSeekBarLayout(Context context) {
        super(context);
    }

    public PreviewSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attach();
    }

    /** Finds the seek bar and the preview frame among the children and listens to the bar. */
    public void attach() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (seekBar == null) seekBar = findSeekBar(child);
            if (previewFrame == null && child instanceof FrameLayout && findSeekBar(child) == null) {
                previewFrame = child;
            }
        }
        if (seekBar != null) seekBar.addOnPreviewChangeListener(this);
    }

    private static PreviewSeekBar findSeekBar(View view) {
        if (view instanceof PreviewSeekBar) return (PreviewSeekBar) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PreviewSeekBar found = findSeekBar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public PreviewSeekBar getPreviewView() {
        return seekBar;
    }

    public View getPreviewFrameLayout() {
        return previewFrame;
    }

    @Override
    public void a(h previewView, int progress, boolean fromUser) {
        if (previewFrame == null || previewView.getMax() <= 0) return;
        float fraction = (float) progress / previewView.getMax();
        float room = getWidth() - previewFrame.getWidth();
        previewFrame.setTranslationX(Math.max(0f, room * fraction));
    }

    @Override
    public void b(h previewView) {
        // The frame is shown at once, with no animation. The library's layout animates the preview
        // in and out.
        if (previewFrame != null) previewFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(h previewView) {
        if (previewFrame != null) previewFrame.setVisibility(View.INVISIBLE);
    }
}
