// Stand-in for com.github.rubensousa:previewseekbar's PreviewSeekBar (not served on Maven Central):
// a SeekBar that tells its preview listeners when the user starts, moves and stops scrubbing.
package com.github.rubensousa.previewseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import e.e.a.a.a.h;

public class PreviewSeekBar extends SeekBar implements h {
    private final List<h.a> listeners = new ArrayList<>();
    private OnSeekBarChangeListener userListener;

    public PreviewSeekBar(Context context) {
        this(context, null);
    }

    public PreviewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                for (h.a listener : new ArrayList<>(listeners)) listener.a(PreviewSeekBar.this, progress, fromUser);
                if (userListener != null) userListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                for (h.a listener : new ArrayList<>(listeners)) listener.b(PreviewSeekBar.this);
                if (userListener != null) userListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                for (h.a listener : new ArrayList<>(listeners)) listener.c(PreviewSeekBar.this);
                if (userListener != null) userListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /** A plain SeekBar listener is told too, after the preview listeners. */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        userListener = listener;
    }

    @Override
    public void addOnPreviewChangeListener(h.a listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }
}
