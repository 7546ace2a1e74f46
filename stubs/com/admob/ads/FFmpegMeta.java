// Stands for the FFmpeg metadata and frame retriever (a native library): hands on to android.media.MediaMetadataRetriever,
// and reads an MP4's duration and frame size from the file itself where that retriever knows none.
package com.admob.ads;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileInputStream;
import java.io.IOException;

import com.android.media.video.player.Mp4Header;

/**
 * The FFmpeg retriever's calls the app makes, answered by the platform's retriever: metadata by
 * FFmpeg's key names (else, as FFmpeg reads the file, from an MP4's headers), frames at a time in microseconds.
 */
public class FFmpegMeta {

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private String path;

    public void setDataSource(String path) {
        this.path = path;
        retriever.setDataSource(path);
    }

    /** "duration" (milliseconds), "video_width", "video_height"; null for what the file lacks. */
    public String extractMeta(String key) {
        String value;
        switch (key) {
            case "duration":
                value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                break;
            case "video_width":
                value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                break;
            case "video_height":
                value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                break;
            // Any other key gives null here, where the FFmpeg retriever also answers keys such as
            // the title or the rotation.
            default:
                return null;
        }
        if (value != null) return value;
        Mp4Header header;
        try {
            header = Mp4Header.read(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
        if (header == null) return null;
        if (key.equals("duration")) return String.valueOf(header.durationMs);
        int side = key.equals("video_width") ? header.width : header.height;
        return side > 0 ? String.valueOf(side) : null;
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
