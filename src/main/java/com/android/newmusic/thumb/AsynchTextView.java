/*
 * Text view that holds a Drawable field, which starts as the ic_pause_white resource and can be
 * replaced by a VideoInfoLoader.AsyncDrawable.
 */
package com.android.newmusic.thumb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.media.thumb.VideoInfoLoader;

import video.player.vqplayer.R;

public class AsynchTextView extends AppCompatTextView {

    public Drawable pauseIcon;

    public AsynchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pauseIcon = context.getResources().getDrawable(R.drawable.ic_pause_white);
    }
    
    /**
     * This only swaps the pauseIcon reference; a null argument leaves the field null.
     */
    public void setImageDrawable(VideoInfoLoader.AsyncDrawable imageDrawable) {
        pauseIcon = imageDrawable;
    }

}
