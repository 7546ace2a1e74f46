// Part of the native-library stand-ins (the video engine abMediaPlayer and FFmpeg's FFmpegMeta): what an
// MP4's movie box tells, read from the file itself through isoparser, as the native libraries read it.
package com.android.media.video.player;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.util.List;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MediaBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

public final class Mp4Header {

    /** Each track's handler type ("vide", "soun", "text" ...) and language, in file order. */
    public final String[] handlers;
    public final String[] languages;
    /** The movie header's duration in milliseconds. */
    public final long durationMs;
    /** The frame size in the first video track's header; 0 without a video track. */
    public int width;
    public int height;

    private Mp4Header(int tracks, long durationMs) {
        handlers = new String[tracks];
        languages = new String[tracks];
        this.durationMs = durationMs;
    }

    /** The header of an MP4 stream, which it closes; null for a stream that is not MP4 or cannot be read. */
    public static Mp4Header read(InputStream stream) {
        try (InputStream in = new BufferedInputStream(stream)) {
            byte[] head = new byte[8];
            in.mark(8);
            if (in.read(head) < 8 || !"ftyp".equals(new String(head, 4, 4, "ISO-8859-1"))) return null;
            in.reset();
            try (IsoFile file = new IsoFile(Channels.newChannel(in))) {
                MovieHeaderBox movie = file.getMovieBox().getMovieHeaderBox();
                List<TrackBox> boxes = file.getMovieBox().getBoxes(TrackBox.class);
                Mp4Header header = new Mp4Header(boxes.size(), movie.getDuration() * 1000 / movie.getTimescale());
                for (int i = 0; i < boxes.size(); i++) {
                    MediaBox media = boxes.get(i).getMediaBox();
                    header.handlers[i] = media.getHandlerBox().getHandlerType();
                    header.languages[i] = media.getMediaHeaderBox().getLanguage();
                    if ("vide".equals(header.handlers[i]) && header.width == 0) {
                        header.width = (int) boxes.get(i).getTrackHeaderBox().getWidth();
                        header.height = (int) boxes.get(i).getTrackHeaderBox().getHeight();
                    }
                }
                return header;
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
