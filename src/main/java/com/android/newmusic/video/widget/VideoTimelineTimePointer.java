/*
 * A floating time label with an icon beneath it, centred on centerX. fadeProgress starts at 0, so
 * nothing is drawn until it is set to a positive value. Each draw then lowers it by 0.12 and asks
 * for another draw, so the label shrinks and fades out over successive frames.
 */
package com.android.newmusic.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.lock.ui.DisplayScale;

import app.media.util.MediaUtils;
import video.player.vqplayer.R;

public class VideoTimelineTimePointer extends View {

    /**
     * Starts at -1, so the constructor's setTime(0) always builds the layout that onMeasure and
     * onDraw need.
     */
    public long time = -1;
    public Drawable icon;
    public StaticLayout layout;
    public TextPaint textPaint;

    public float fadeProgress;
    public float centerX;

    public VideoTimelineTimePointer(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayScale.dpToPx(14));
        icon = context.getDrawable(R.drawable.noti_ic_close);
        textPaint.setColor(Color.WHITE);

        setTime(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (layout == null) {
            return;
        }
        // Starting from 1, the steps run 0.88, 0.76 and so on until 0. Alpha stays full down to
        // 0.5, then falls linearly, so 0.28 gives about 143.
        if (fadeProgress != 0) {
            fadeProgress -= 0.12f;
            if (fadeProgress < 0) {
                fadeProgress = 0;
            }
            invalidate();
        }
        if (fadeProgress == 0) {
            return;
        }
        float alpha = 1f;

        if (fadeProgress > 0.5F) {
            alpha = 1f;
        } else {
            alpha = fadeProgress / 0.5F;
        }
        alpha *= 255;

        canvas.save();
        // Scales about the point at centerX on the bottom edge, so the label shrinks toward that
        // spot.
        canvas.scale(fadeProgress, fadeProgress, centerX, getMeasuredHeight());
        canvas.translate(centerX - layout.getWidth() / 2F, 0);

        // 绘制时间显示
        icon.setBounds(layout.getWidth() / 2 - icon.getIntrinsicWidth() / 2, (int) (layout.getHeight() + DisplayScale.dpToPxFloat(4)), layout.getWidth() / 2 + icon.getIntrinsicWidth() / 2, (int) (layout.getHeight() + DisplayScale.dpToPxFloat(4)) + icon.getIntrinsicHeight());
        icon.setAlpha((int) alpha);
        textPaint.setAlpha((int) alpha);
        icon.draw(canvas);
        canvas.translate(0, DisplayScale.dpToPxFloat(1));
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at text height + 4dp + icon height, so the icon fits under the text.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layout.getHeight() + DisplayScale.dpToPx(4) + icon.getIntrinsicHeight(), MeasureSpec.EXACTLY));
    }

    public void setCx(float cx) {
        centerX = cx;
        invalidate();
    }

    public void setTime(int pTime) {
        if (pTime != time) {
            time = pTime;
            // The value is multiplied by 1000 before formatting. The layout is exactly as wide as
            // the text, so half its width centres the text on centerX.
            String text = MediaUtils.formatDuration(pTime * 1000);
            layout = new StaticLayout(text, textPaint, (int) textPaint.measureText(text), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        }
    }
}
