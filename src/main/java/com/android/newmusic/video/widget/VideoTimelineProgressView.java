/*
 * A trim timeline: it draws a strip of video thumbnails, shades the parts outside a left/right
 * selection, and draws two handles and a centre playhead. Thumbnails load one at a time through a
 * chain of AsyncTasks. Each task fetches a frame from the shared MediaMetadataRetriever,
 * centre-crops it and appends it to frames, then starts the next task. setVideoPath resets
 * everything, and onDraw starts the chain whenever frames is empty and no task exists. onMeasure
 * clears the frames when the width changes, which makes them reload. Touches move leftProgress,
 * rightProgress and progress and report each change to the Delegate.
 */
package com.android.newmusic.video.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lock.ui.DisplayScale;

import java.util.ArrayList;

import video.player.vqplayer.R;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class VideoTimelineProgressView extends View {
    /**
     * leftProgress and rightProgress are fractions of the track width, from 0 to 1.
     */
    public float leftProgress;
    public float rightProgress = 1.0f;
    /**
     * Fraction inside the selected range, not of the whole track. For example, left 0.2, right 0.6
     * and progress 0.5 put the playhead at 0.4 of the track.
     */
    public float progress = 0.5f;

    public MediaMetadataRetriever retriever;
    /**
     * Filled in chain order, so index a is drawn at slot a. Failed fetches are kept as null
     * entries, which keeps later frames in their slots.
     */
    public ArrayList<Bitmap> frames = new ArrayList<>();
    /**
     * The task now running in the chain. Null means no chain has started, which onDraw uses to
     * decide whether to call loadFrame(0).
     */
    public AsyncTask<Integer, Integer, Bitmap> framesTask;
    public long videoDuration;
    /**
     * Width from the last onMeasure. It starts at 0, so the first measure also runs the clearing
     * branch.
     */
    public int lastMeasureSize;

    public boolean roundFrames;
    public Rect roundSrcRect;
    public Rect roundDstRect;

    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    /**
     * Computed from videoDuration, which holds the duration metadata in milliseconds. The fetch
     * multiplies by 1000 to get the microseconds getFrameAtTime takes.
     */
    public long frameIntervalUs;

    public Paint handlePaint;
    public Paint shadowPaint;

    public boolean draggingLeft;
    public boolean draggingRight;
    public boolean draggingCenter;
    /**
     * Finger X minus the grabbed element's X at ACTION_DOWN. Moves subtract it, so the element
     * keeps its place under the finger.
     */
    public float touchOffset;

    public Drawable leftHandleIcon;
    public Drawable rightHandleIcon;

    /**
     * Largest span allowed between rightProgress and leftProgress. Dragging one edge past it pulls
     * the other edge along.
     */
    public float maxProgressDiff = 1.0f;
    /**
     * Smallest span allowed. A value of 0 turns the check off entirely.
     */
    public float minProgressDiff = 0.0f;

    public Delegate delegate;
    public RectF roundRect = new RectF();

    public interface Delegate {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onTouchDown(VideoTimelineProgressView _this, MotionEvent event);

        void onTouchMove(VideoTimelineProgressView _this, MotionEvent event);

        void onProgressChanged(float progress);

        void onDragStart();

        void onDragEnd();
    }

    public VideoTimelineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(0xffffffff);

        shadowPaint = new Paint();
        shadowPaint.setColor(0x7f000000);

        leftHandleIcon = context.getResources().getDrawable(R.drawable.noti_ic_close);
        // MULTIPLY with opaque black tints the icon black.
        leftHandleIcon.setColorFilter(new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY));

        rightHandleIcon = context.getResources().getDrawable(R.drawable.noti_ic_close);
        rightHandleIcon.setColorFilter(new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Fetches frame i off the UI thread. Its onPostExecute starts frame i+1, so a single call to
     * loadFrame(0) loads the whole strip in order.
     */
    public final void loadFrame(int i) {
        if (retriever == null) {
            return;
        }
        // Layout is computed only at the start of a chain, from the current width and roundFrames.
        // setRoundFrames must therefore be called before loading starts.
        if (i == 0) {
            if (roundFrames) {
                frameHeight = frameWidth = DisplayScale.dpToPx(56);
                // Round frames are 56dp squares placed at half-width steps, so the count is
                // ceil(available / half). For example, 560 px available with 112 px frames gives
                // ceil(560/56) = 10.
                frameCount = (int) Math.ceil((float) (getMeasuredWidth() - DisplayScale.dpToPx(16)) / (frameHeight / 2f));
            } else {
                frameHeight = DisplayScale.dpToPx(40);
                frameCount = (getMeasuredWidth() - DisplayScale.dpToPx(16)) / frameHeight;
                // Integer division fixes the count, then the width is stretched so the frames
                // cover the strip. For example, 500 px available with 80 px frames gives count 6
                // and width ceil(500/6) = 84.
                frameWidth = (int) Math.ceil((float) (getMeasuredWidth() - DisplayScale.dpToPx(16)) / frameCount);
            }
            frameIntervalUs = videoDuration / frameCount;
        }

        framesTask = new AsyncTask<Integer, Integer, Bitmap>() {
            private int frameNum = 0;

            @Override
            protected Bitmap doInBackground(Integer... objects) {
                frameNum = objects[0];
                if (isCancelled()) {
                    return null;
                }

                Bitmap bitmap = null;
                try {
                    // Frame time = slot × interval in ms × 1000, giving microseconds.
                    // OPTION_CLOSEST_SYNC returns the nearest sync frame, not the exact one.
                    bitmap = retriever.getFrameAtTime(frameIntervalUs * frameNum * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (isCancelled()) {
                        return null;
                    }
                    if (bitmap != null) {
                        Bitmap result = Bitmap.createBitmap(frameWidth, frameHeight, bitmap.getConfig());
                        Canvas canvas = new Canvas(result);
                        float scaleX = (float) frameWidth / (float) bitmap.getWidth();
                        float scaleY = (float) frameHeight / (float) bitmap.getHeight();
                        // Scaling by the larger factor fills both dimensions, and the overflow is
                        // centred and cropped. For example, a 1920×1080 frame into 84×80 gives
                        // factors 0.044 and 0.074. It is drawn at 142×80 with x = -29.
                        float maxScale = Math.max(scaleX, scaleY);

                        int width = (int) (bitmap.getWidth() * maxScale);
                        int height = (int) (bitmap.getHeight() * maxScale);
                        int x = (frameWidth - width) / 2;
                        int y = (frameHeight - height) / 2;
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(x, y, x + width, y + height), null);
                        // The full-size frame is released once it has been copied into the
                        // thumbnail.
                        bitmap.recycle();
                        bitmap = result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Results that arrive after cancellation (from setVideoPath or onMeasure) are
                // thrown away and do not continue the chain.
                if (!isCancelled()) {
                    frames.add(bitmap);
                    invalidate();
                    // The chain stops after frameNum equals frameCount, so indices 0 through
                    // frameCount are requested.
                    if (frameNum < frameCount) {
                        loadFrame(frameNum + 1);
                    }
                }
            }
        };
        // Only the first argument is read, as frameNum. The thread pool lets this chain run
        // alongside other AsyncTasks.
        framesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, i, null, null);
    }

    /**
     * Static, so all instances share it. It guards only the release of the old retriever.
     */
    public static final Object lock = new Object();
    /**
     * Order of steps: release the old retriever, recycle and clear the frames, cancel the running
     * task, then open the new source. If setDataSource or parsing fails, retriever stays non-null
     * and videoDuration keeps its earlier value.
     */
    public void setVideoPath(String path, float left, float right) {
        synchronized (lock) {
            try {
                if (retriever != null) {
                    retriever.release();
                    retriever = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int a = 0; a < frames.size(); a++) {
            Bitmap bitmap = frames.get(a);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        frames.clear();
        if (framesTask != null) {
            // cancel(true) may interrupt the running fetch, and the isCancelled checks stop it
            // from adding a frame.
            framesTask.cancel(true);
            framesTask = null;
        }

        retriever = new MediaMetadataRetriever();

        leftProgress = left;
        rightProgress = right;
        try {
            retriever.setDataSource(path);
            videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Frames are now empty and framesTask is null, so the next onDraw starts loadFrame(0) with
        // the new source.
        invalidate();
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getProgress() {
        return progress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Track width for drawing. It starts 16dp from the left edge, and the right handle draws
        // up to 12dp past endX.
        int width = getMeasuredWidth() - DisplayScale.dpToPx(36);
        int startX = (int) (width * leftProgress) + DisplayScale.dpToPx(16);
        int endX = (int) (width * rightProgress) + DisplayScale.dpToPx(16);

        canvas.save();
        // Clips thumbnails, shading and the frame border to the strip. The handles are drawn after
        // restore so they can reach outside it.
        canvas.clipRect(DisplayScale.dpToPx(16), DisplayScale.dpToPx(4), width + DisplayScale.dpToPx(20), DisplayScale.dpToPx(48));
        if (frames.isEmpty() && framesTask == null) {
            // Lazy start: loading begins at the first draw that has a real width, so frameCount
            // can be computed from it.
            loadFrame(0);
        } else {
            for (int a = 0; a < frames.size(); a++) {
                Bitmap bitmap = frames.get(a);
                if (bitmap != null) {
                    // Round frames step by half their 56dp size and are drawn as 28dp squares, so
                    // they sit edge to edge.
                    int x = DisplayScale.dpToPx(16) + (roundFrames ? frameWidth / 2 : frameWidth) * a;
                    int y = DisplayScale.dpToPx(6);
                    if (roundFrames) {
                        roundDstRect.set(x, y, x + DisplayScale.dpToPx(28), y + DisplayScale.dpToPx(28));
                        canvas.drawBitmap(bitmap, roundSrcRect, roundDstRect, null);
                    } else {
                        canvas.drawBitmap(bitmap, x, y, null);
                    }
                }
            }
        }
        int top = DisplayScale.dpToPx(6);
        int bottom = DisplayScale.dpToPx(48);
        // 阴影绘制
        canvas.drawRect(DisplayScale.dpToPx(16), top, startX, DisplayScale.dpToPx(46), shadowPaint);
        canvas.drawRect(endX + DisplayScale.dpToPx(4), top, width + DisplayScale.dpToPx(16) + DisplayScale.dpToPx(4), DisplayScale.dpToPx(46), shadowPaint);

        // 左指针 (竖线)
        canvas.drawRect(startX, DisplayScale.dpToPx(4), startX + DisplayScale.dpToPx(2), bottom, handlePaint);
        // 右指针 (竖线)
        canvas.drawRect(endX + DisplayScale.dpToPx(2), DisplayScale.dpToPx(4), endX + DisplayScale.dpToPx(4), bottom, handlePaint);

        // 顶部横线
        canvas.drawRect(startX + DisplayScale.dpToPx(2), DisplayScale.dpToPx(4), endX + DisplayScale.dpToPx(4), top, handlePaint);
        // 底层横线
        canvas.drawRect(startX + DisplayScale.dpToPx(2), bottom - DisplayScale.dpToPx(2), endX + DisplayScale.dpToPx(4), bottom, handlePaint);

        // Restored before the handles so the left handle, which starts 8dp left of startX, is not
        // clipped.
        canvas.restore();

        // 左指针圆角背景
        roundRect.set(startX - DisplayScale.dpToPx(8), DisplayScale.dpToPx(4), startX + DisplayScale.dpToPx(2), bottom);
        canvas.drawRoundRect(roundRect, DisplayScale.dpToPx(2), DisplayScale.dpToPx(2), handlePaint);
        // 左指针图标
        leftHandleIcon.setBounds(startX - DisplayScale.dpToPx(8), DisplayScale.dpToPx(4) + (DisplayScale.dpToPx(44) - DisplayScale.dpToPx(18)) / 2, startX + DisplayScale.dpToPx(2), (DisplayScale.dpToPx(44) - DisplayScale.dpToPx(18)) / 2 + DisplayScale.dpToPx(22));
        leftHandleIcon.draw(canvas);

        // 右指针圆角背景
        roundRect.set(endX + DisplayScale.dpToPx(2), DisplayScale.dpToPx(4), endX + DisplayScale.dpToPx(12), bottom);
        canvas.drawRoundRect(roundRect, DisplayScale.dpToPx(2), DisplayScale.dpToPx(2), handlePaint);
        // 右指针图标
        rightHandleIcon.setBounds(endX + DisplayScale.dpToPx(2), DisplayScale.dpToPx(4) + (DisplayScale.dpToPx(44) - DisplayScale.dpToPx(18)) / 2, endX + DisplayScale.dpToPx(12), (DisplayScale.dpToPx(44) - DisplayScale.dpToPx(18)) / 2 + DisplayScale.dpToPx(22));
        rightHandleIcon.draw(canvas);

        // 中心指针
        float cx = DisplayScale.dpToPx(18) + width * (leftProgress + (rightProgress - leftProgress) * progress);
        roundRect.set(cx - DisplayScale.dpToPx(1.5F), DisplayScale.dpToPx(2), cx + DisplayScale.dpToPx(1.5F), DisplayScale.dpToPx(50));
        // The dark shape is 1.5dp wide with a 3.5dp dot. The white shape drawn over it is slightly
        // smaller, which leaves a thin dark outline.
        canvas.drawRoundRect(roundRect, DisplayScale.dpToPx(1), DisplayScale.dpToPx(1), shadowPaint);
        canvas.drawCircle(cx, DisplayScale.dpToPx(52), DisplayScale.dpToPx(3.5F), shadowPaint);

        roundRect.set(cx - DisplayScale.dpToPx(1), DisplayScale.dpToPx(2), cx + DisplayScale.dpToPx(1), DisplayScale.dpToPx(50));
        canvas.drawRoundRect(roundRect, DisplayScale.dpToPx(1), DisplayScale.dpToPx(1), handlePaint);
        canvas.drawCircle(cx, DisplayScale.dpToPx(52), DisplayScale.dpToPx(3), handlePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Thumbnail size and count depend on width, so a new width recycles them and cancels the
        // chain. The invalidate then triggers a reload at the new size.
        if (lastMeasureSize != width) {
            for (int a = 0; a < frames.size(); a++) {
                Bitmap bitmap = frames.get(a);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            frames.clear();
            if (framesTask != null) {
                framesTask.cancel(true);
                framesTask = null;
            }
            invalidate();
            lastMeasureSize = width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        // Touch math uses width minus 32dp with the same 16dp start. onDraw subtracts 36dp, so
        // screen and touch positions differ slightly.
        int width = getMeasuredWidth() - DisplayScale.dpToPx(32);

        int startX = (int) (width * leftProgress) + DisplayScale.dpToPx(16);
        int centerX = (int) (width * (leftProgress + (rightProgress - leftProgress) * progress)) + DisplayScale.dpToPx(16);
        int endX = (int) (width * rightProgress) + DisplayScale.dpToPx(16);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking the gesture once a drag begins.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (delegate != null) {
                delegate.onTouchDown(this, ev);
            }
            if (retriever == null) {
                // With no video, returning false on ACTION_DOWN refuses the rest of the gesture.
                return false;
            }
            int x1 = DisplayScale.dpToPx(16);
            int x2 = DisplayScale.dpToPx(8);
            // The playhead is tried first, within ±8dp. If that misses, or the range has zero
            // width, the checks go left handle (±16dp, capped at endX), then right handle, then a
            // tap inside the range. Where zones overlap, the earlier check wins.
            if (endX == startX || centerX - x2 > x || x > centerX + x2 || y < 0 || y > getMeasuredHeight()) {
                if (startX - x1 <= x && x <= Math.min(startX + x1, endX) && y >= 0 && y <= getMeasuredHeight()) {
                    if (delegate != null) {
                        delegate.onDragStart();
                    }
                    draggingLeft = true;
                    touchOffset = (int) (x - startX);
                    invalidate();
                    return true;
                }
                if (endX - x1 <= x && x <= x1 + endX && y >= 0 && y <= getMeasuredHeight()) {
                    if (delegate != null) {
                        delegate.onDragStart();
                    }
                    draggingRight = true;
                    touchOffset = (int) (x - endX);
                    invalidate();
                    return true;
                }
                if (startX <= x && x <= endX && y >= 0 && y <= getMeasuredHeight()) {
                    if (delegate != null) {
                        delegate.onDragStart();
                    }
                    draggingCenter = true;
                    // A tap inside the range moves the playhead to the tap. For example, startX
                    // 100, endX 300 and x 150 give progress 0.25.
                    progress = (float) ((int) x - startX) / (endX - startX);
                    touchOffset = 0;
                    invalidate();
                    return true;
                }
            } else {
                if (delegate != null) {
                    delegate.onDragStart();
                }
                draggingCenter = true;
                // Grabbing the playhead itself keeps it under the finger without a jump.
                touchOffset = (int) (x - centerX);
                invalidate();
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Only one drag flag can be set per gesture. Whichever it is gets cleared and reported
            // through onDragEnd.
            if (draggingLeft) {
                if (delegate != null) {
                    delegate.onDragEnd();
                }
                draggingLeft = false;
                return true;
            }
            if (draggingRight) {
                if (delegate != null) {
                    delegate.onDragEnd();
                }
                draggingRight = false;
                return true;
            }
            if (draggingCenter) {
                if (delegate != null) {
                    delegate.onDragEnd();
                }
                draggingCenter = false;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves are passed on unless a handle is being dragged, which includes playhead drags.
            if (!draggingLeft && !draggingRight) {
                if (delegate != null) {
                    delegate.onTouchMove(this, ev);
                }
            }
            if (draggingCenter) {
                // The finger gives an absolute fraction, which is clamped into [left, right] and
                // turned into a range-relative one. For example, an absolute 0.5 with left 0.2 and
                // right 0.6 gives progress 0.75. The delegate receives the absolute 0.5.
                startX = (int) (x - touchOffset);
                progress = (float) (startX - DisplayScale.dpToPx(16)) / width;
                if (progress < leftProgress) {
                    progress = leftProgress;
                } else if (progress > rightProgress) {
                    progress = rightProgress;
                }
                progress = (progress - leftProgress) / (rightProgress - leftProgress);
                if (delegate != null) {
                    delegate.onProgressChanged((rightProgress - leftProgress) * progress + leftProgress);
                }
                invalidate();
                return true;
            }
            if (draggingLeft) {
                // The left edge is clamped between the track start and endX, so it cannot cross
                // the right edge.
                startX = (int) (x - touchOffset);
                if (startX < DisplayScale.dpToPx(16)) {
                    startX = DisplayScale.dpToPx(16);
                } else if (startX > endX) {
                    startX = endX;
                }
                leftProgress = (float) (startX - DisplayScale.dpToPx(16)) / width;
                // If the span is too wide, the right edge follows. If it is too narrow, the left
                // edge is pushed back, but not below 0.
                if (rightProgress - leftProgress > maxProgressDiff) {
                    rightProgress = leftProgress + maxProgressDiff;
                } else if (minProgressDiff != 0 && rightProgress - leftProgress < minProgressDiff) {
                    leftProgress = rightProgress - minProgressDiff;
                    if (leftProgress < 0) {
                        leftProgress = 0;
                    }
                }
                if (delegate != null) {
                    delegate.onLeftProgressChanged(leftProgress);
                }
                invalidate();
                return true;
            }
            if (draggingRight) {
                // The right edge is clamped between startX and the track end.
                endX = (int) (x - touchOffset);
                if (endX < startX) {
                    endX = startX;
                } else if (endX > width + DisplayScale.dpToPx(16)) {
                    endX = width + DisplayScale.dpToPx(16);
                }
                rightProgress = (float) (endX - DisplayScale.dpToPx(16)) / width;
                // If the span is too wide, the left edge follows. If it is too narrow, the right
                // edge is pushed out, capped at 1.
                if (rightProgress - leftProgress > maxProgressDiff) {
                    leftProgress = rightProgress - maxProgressDiff;
                } else if (minProgressDiff != 0 && rightProgress - leftProgress < minProgressDiff) {
                    rightProgress = leftProgress + minProgressDiff;
                    if (rightProgress > 1) {
                        rightProgress = 1;
                    }
                }
                if (delegate != null) {
                    delegate.onRightProgressChanged(rightProgress);
                }
                invalidate();
                return true;
            }
        }
        // Other events, including a down that hits no zone, are still consumed.
        return true;
    }

    public void setColor(int color) {
        handlePaint.setColor(color);
    }

    public void setDelegate(Delegate pDelegate) {
        delegate = pDelegate;
    }

    public void setMaxProgressDiff(float value) {
        maxProgressDiff = value;
        // Only the right edge moves to fit the new maximum. The minimum, by contrast, is applied
        // only on the next handle drag.
        if (rightProgress - leftProgress > maxProgressDiff) {
            rightProgress = leftProgress + maxProgressDiff;
            invalidate();
        }
    }

    public void setMinProgressDiff(float value) {
        minProgressDiff = value;
    }

    /**
     * Takes a range-relative value like progress itself, not a fraction of the whole track.
     */
    public void setProgress(float value) {
        progress = value;
        invalidate();
    }

    public void setRoundFrames(boolean value) {
        roundFrames = value;
        if (roundFrames) {
            // The source is the middle 28dp of a 56dp round thumbnail. roundDstRect exists only
            // after this is called with true, and onDraw uses it.
            roundSrcRect = new Rect(DisplayScale.dpToPx(14), DisplayScale.dpToPx(14), DisplayScale.dpToPx(42), DisplayScale.dpToPx(42));
            roundDstRect = new Rect();
        }
    }
}
