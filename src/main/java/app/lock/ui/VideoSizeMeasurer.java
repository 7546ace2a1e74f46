/*
 * Computes the size a video view should take from the video's pixel size, sample aspect ratio,
 * rotation and a scale mode, given the parent's width and height measure specs. Callers set the
 * public input fields, call measure, then read measuredWidth and measuredHeight. When both specs
 * are AT_MOST, the scale mode decides between fitting inside the box, filling it, using a fixed
 * 16:9 or 4:3 ratio, or fitting without growing past the native size. With EXACTLY specs, the
 * video's own pixel ratio shrinks one side instead. While the video size is unknown, the view's
 * default sizes are kept.
 */
package app.lock.ui;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {
    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    /**
     * Degrees; only 90 and 270 are acted on, by swapping the specs and inverting the fixed ratios.
     */
    public int rotation;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Modes 0, 4 and 5 fit inside the AT_MOST box, 1 fills it, and 3 copies the specs. Any other
     * value fits but never exceeds the video's own size. Modes 4 and 5 force the 16:9 and 4:3
     * ratios.
     */
    public int scaleMode = 0;

    public VideoSizeMeasurer(View host) {
        new WeakReference<View>(host);
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a quarter-turned video, the parent's width spec constrains the video's height, so
        // the specs trade places. measuredWidth then refers to the spec that arrived as the
        // height.
        if (rotation == 90 || rotation == 270) {
            final int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // View.getDefaultSize gives the spec size for AT_MOST and EXACTLY and the video size for
        // UNSPECIFIED. These values survive only in the branches that do not overwrite them.
        int width = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(this.videoHeight, heightMeasureSpec);

        if (scaleMode == 3) {
            // take the measure specs as they are
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        } else if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST
                    && heightSpecMode == View.MeasureSpec.AT_MOST) {
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;

                float displayAspectRatio = 0;
                switch (scaleMode) {
                    case 4: // 16:9
                        displayAspectRatio = (rotation == 90 || rotation == 270) ?
                                9.0f / 16.0f : 16.0f / 9.0f;
                        break;
                    case 5: // 4:3
                        displayAspectRatio = (rotation == 90 || rotation == 270) ?
                                3.0f / 4.0f : 4.0f / 3.0f;
                        break;
                    default:
                        // The pixel ratio is corrected by the sample aspect ratio: 720x576 with
                        // sar 16/15 gives 1.25 * 16 / 15, about 1.333.
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (sarNum > 0 && sarDen > 0) {
                            displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                        }
                        break;
                }
                // True when the video is relatively wider than the box, e.g. ratio 1.778 in a
                // 1080x1920 box, whose ratio is 0.5625.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (scaleMode) {
                    case 0:
                    case 4:
                    case 5:
                        // Example: in a 1080x1920 box a 16/9 video is wider, so width is 1080 and
                        // height is (int)(1080 / 1.778) = 607.
                        if (shouldBeWider) {
                            // too wide, fit to width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // too high, fit to height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    case 1:
                        // This is the opposite choice to fitting: the side that would leave a gap
                        // is filled, so the other side can exceed its spec. For example, 16/9 in
                        // 1080x1920 gives height 1920 and width 3413.
                        if (!shouldBeWider) {
                            // not high enough, fit to width
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            // not wide enough, fit to height
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    default:
                        // Fits like mode 0, but the driving side is capped by the video's pixel
                        // size, so a small video is not enlarged. The other side still comes from
                        // the display ratio.
                        if (shouldBeWider) {
                            width = Math.min(this.videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(this.videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY
                    && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // A cross-multiplied test compares the ratios without dividing. For example, a
                // 1920x1080 video in exactly 1000x1000 gives 1920*1000 > 1000*1080, so height
                // becomes 1000*1080/1920 = 562. This branch keeps the pixel ratio and ignores sar
                // and scale mode.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;  // renew values
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;  // renew values
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // Width is fixed by the spec and height follows the pixel ratio. Height is clamped
                // only when its spec is AT_MOST, so an UNSPECIFIED height takes any value.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // Mirror of the width case: height is fixed, and width is clamped only under an
                // AT_MOST width spec.
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Here at least one spec is UNSPECIFIED. The size starts from the native size and
                // shrinks to any AT_MOST bound, height first and then width, each step keeping the
                // pixel ratio.
                width = videoWidth;
                height = videoHeight;

                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // image taller than screen, fit to height
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // image wider than screen, fit to width
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        } else {
            // no video size yet, keep the default sizes
        }
        // Written on every call, including when no video size is known.
        measuredWidth = width;
        measuredHeight = height;
    }
}
