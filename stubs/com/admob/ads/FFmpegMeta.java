// Stands for the FFmpeg metadata and frame retriever (a native library): hands on to android.media.MediaMetadataRetriever.
package com.admob.ads;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * The FFmpeg retriever's calls the app makes, answered by the platform's retriever: metadata by
 * FFmpeg's key names, frames at a time in microseconds.
 */
public class FFmpegMeta {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /** "duration" (milliseconds), "video_width", "video_height"; null for what the file lacks. */
    public String extractMeta(String key) {
        switch (key) {
            case "duration":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            case "video_width":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "video_height":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            default:
                return null;
        }
    }

    public Bitmap getPicAtTime(long timeUs) {
        return retriever.getFrameAtTime(timeUs);
    }

    /** option: the retriever's OPTION_* (0 previous sync, 1 next sync, 2 closest sync, 3 closest). */
    public Bitmap getPicAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public Bitmap getScaledPicAtTime(long timeUs, int width, int height) {
        Bitmap frame = retriever.getFrameAtTime(timeUs);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }
}
