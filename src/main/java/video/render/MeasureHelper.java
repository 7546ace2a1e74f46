package video.render;

import android.view.View;

/** Works out a render view's measured size from the video's size and the aspect mode. */
public final class MeasureHelper {
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotationDegree;
    private int measuredWidth;
    private int measuredHeight;
    private int currentAspectRatio = RenderView.AR_ASPECT_FIT_PARENT;

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setVideoSampleAspectRatio(int num, int den) {
        videoSarNum = num;
        videoSarDen = den;
    }

    public void setVideoRotation(int degree) {
        videoRotationDegree = degree;
    }

    public void setAspectRatio(int aspectRatio) {
        currentAspectRatio = aspectRatio;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            int spec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = spec;
        }
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (currentAspectRatio == RenderView.AR_MATCH_PARENT) {
            width = widthMeasureSpec == 0 ? videoWidth : View.MeasureSpec.getSize(widthMeasureSpec);
            height = heightMeasureSpec == 0 ? videoHeight : View.MeasureSpec.getSize(heightMeasureSpec);
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecSize == 0) widthSpecSize = videoWidth;
            if (heightSpecSize == 0) heightSpecSize = videoHeight;
            float specAspect = (float) widthSpecSize / (float) heightSpecSize;
            float displayAspect;
            switch (currentAspectRatio) {
                case RenderView.AR_16_9_FIT_PARENT:
                    displayAspect = 16.0f / 9.0f;
                    if (videoRotationDegree == 90 || videoRotationDegree == 270) displayAspect = 1.0f / displayAspect;
                    break;
                case RenderView.AR_4_3_FIT_PARENT:
                    displayAspect = 4.0f / 3.0f;
                    if (videoRotationDegree == 90 || videoRotationDegree == 270) displayAspect = 1.0f / displayAspect;
                    break;
                default:
                    displayAspect = (float) videoWidth / (float) videoHeight;
                    if (videoSarNum > 0 && videoSarDen > 0) displayAspect = displayAspect * videoSarNum / videoSarDen;
                    break;
            }
            boolean wider = displayAspect > specAspect;
            switch (currentAspectRatio) {
                case RenderView.AR_ASPECT_FILL_PARENT:
                    if (wider) {
                        height = heightSpecSize;
                        width = (int) (height * displayAspect);
                    } else {
                        width = widthSpecSize;
                        height = (int) (width / displayAspect);
                    }
                    break;
                case RenderView.AR_ASPECT_WRAP_CONTENT:
                    if (wider) {
                        width = Math.min(videoWidth, widthSpecSize);
                        height = (int) (width / displayAspect);
                    } else {
                        height = Math.min(videoHeight, heightSpecSize);
                        width = (int) (height * displayAspect);
                    }
                    break;
                default:
                    if (wider) {
                        width = widthSpecSize;
                        height = (int) (width / displayAspect);
                    } else {
                        height = heightSpecSize;
                        width = (int) (height * displayAspect);
                    }
                    break;
            }
        }
        measuredWidth = width;
        measuredHeight = height;
    }
}
