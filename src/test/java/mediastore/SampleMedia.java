/*
 * Writes small media files to disk for tests. Silent WAV and MP3 files are built byte by byte, an
 * H.264 MP4 of flat-coloured frames goes through jcodec's SequenceEncoder, and a second MP4 is
 * built from an mp4parser Movie. Each method creates missing parent directories, overwrites the
 * file and returns the same File, so a call can be used inline.
 */
package mediastore;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Small real media files for tests: a silent PCM WAV, a silent MP3 and an H.264 MP4 (jcodec's encoder). */
public final class SampleMedia {

    private SampleMedia() {
    }

    /** Mono 16-bit 8 kHz silence of the given length. */
    public static File wav(File file, int millis) throws IOException {
        // Two bytes per sample at 8000 samples a second: 1500 ms gives 24000 data bytes and a
        // 24044-byte file.
        int rate = 8000, bytes = rate * 2 * millis / 1000;
        // allocate zero-fills the buffer, so the data after the 44-byte header is already silence.
        // RIFF fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after itself: the remaining 36 header bytes plus the
        // data. The fmt fields that follow are PCM format 1, one channel, the sample rate, bytes
        // per second, bytes per sample frame and bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /**
     * An MPEG-1 layer III file of silent frames (mono, 44.1 kHz, 128 kbit/s, 417 bytes and
     * 1152 samples each: about 26.1 ms), frames long, as an encoder writes silence.
     */
    public static File mp3(File file, int frames) throws IOException {
        // Only the four header bytes are set and the body stays zero; 100 frames give a 41700-byte
        // file.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xc0;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) out.write(frame);
        }
        return file;
    }

    /**
     * frames frames at 10 per second, width x height (multiples of 16); frame i is one flat
     * colour whose red is i * 40 (at most 255) and blue 200. The encoder is lossy: a decoded
     * colour is within about 20 of that.
     */
    public static File mp4(File file, int frames, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < frames; i++) {
            Picture picture = Picture.create(width, height, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            // Plane 0 holds packed RGB, three bytes per pixel. Red for i = 6 is 240, stored as
            // 112, and from i = 7 on it stays 255; green is always 0.
            for (int j = 0; j < rgb.length; j += 3) {
                // jcodec keeps samples as signed bytes shifted down by 128.
                rgb[j] = (byte) (Math.min(255, i * 40) - 128);
                rgb[j + 1] = (byte) -128;
                rgb[j + 2] = (byte) (200 - 128);
            }
            encoder.encodeNativeFrame(picture);
        }
        // finish must follow the last frame, because it completes the file, which cannot be read
        // before that.
        encoder.finish();
        return file;
    }

    /**
     * Writes the movie as an MP4. MP3TrackImpl's samples name no sample entry, which the builder
     * writes as entry 0 (a file that readers refuse), so each chunk is pointed at the track's one entry.
     */
    public static File mp4(File file, org.mp4parser.muxer.Movie movie) throws IOException {
        org.mp4parser.Container mp4 = new org.mp4parser.muxer.builder.DefaultMp4Builder().build(movie);
        for (org.mp4parser.boxes.iso14496.part12.SampleToChunkBox stsc
                : org.mp4parser.tools.Path.<org.mp4parser.boxes.iso14496.part12.SampleToChunkBox>getPaths(mp4, "moov/trak/mdia/minf/stbl/stsc")) {
            // Sample description indices start at 1, so 1 is each track's first entry. The rewrite
            // applies to the stsc entries of every track, not only MP3 ones.
            for (org.mp4parser.boxes.iso14496.part12.SampleToChunkBox.Entry entry : stsc.getEntries()) entry.setSampleDescriptionIndex(1);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            mp4.writeContainer(out.getChannel());
        }
        return file;
    }
}
