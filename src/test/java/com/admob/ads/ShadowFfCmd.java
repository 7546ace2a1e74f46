// Stand-in for the native ffmpeg that com.admob.ads.FfCmd loads (libabffmpeg/libabdmc, not served):
// a Robolectric shadow registered for every run through robolectric.properties. It reads the command
// line the app builds (-i, -y, -ss, -t, -vn, -f, -vcodec copy, output path) and does the work with
// served Java libraries: a stream-copy cut of an MP4 with mp4parser, an input's audio track (AAC or
// MP3 in MP4, MP3, PCM WAV) decoded with jcodec (MP3 in MP4 read with mp4parser) and written as WAV. What no served library can do
// (MP3 encoding, an input with no audio track, an unknown container) fails as ffmpeg fails: exit
// code 1. A run stopped by stopffmpeg() returns 255.
package com.admob.ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.codecs.mpa.Mp3Decoder;
import org.jcodec.common.AudioDecoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.ByteBufferSeekableByteChannel;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FfCmd.class)
public class ShadowFfCmd {

    /** Exit codes as ffmpeg gives them. */
    static final int OK = 0, ERROR = 1, STOPPED = 255;

    /**
     * volatile because stopffmpeg() and getProcessedTime() may be called from another thread while
     * run() is working.
     */
    private volatile boolean stopRequested;
    private volatile int processedSeconds;

    /** The native libraries are not loaded under Robolectric; the work is done in Java below. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void stopffmpeg() {
        // Only sets the flag. The work loops check it between packets, tracks or copy chunks, so a
        // stop that arrives during a single MP4 build or write is not seen until that step
        // finishes.
        stopRequested = true;
    }

    /** Seconds of the output written so far (the figure CmdService turns into a percentage). */
    @Implementation
    protected int getProcessedTime() {
        return processedSeconds;
    }

    @Implementation
    protected int run(String[] args) {
        // Both fields are reset when a run begins, so a stop left over from an earlier run does
        // not end this one.
        stopRequested = false;
        processedSeconds = 0;
        List<String> inputs = new ArrayList<>();
        String format = null;
        String output = null;
        boolean noVideo = false, videoCopy = false, overwrite = false;
        // A duration of -1 means "to the end of the input".
        double start = 0, duration = -1;
        try {
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                // Options that take a value are matched only when they are not the last argument.
                // A trailing "-i" therefore falls through to the else branch and fails, because
                // the output may not start with '-'.
                boolean last = i == args.length - 1;
                // args[++i] consumes the value, so the loop continues after it.
                if (a.equals("-i") && !last) inputs.add(args[++i]);
                else if (a.equals("-y")) overwrite = true;
                else if (a.equals("-vn")) noVideo = true;
                else if (a.equals("-f") && !last) format = args[++i].toLowerCase(Locale.ROOT);
                else if (a.equals("-ss") && !last) start = parseTime(args[++i]);
                else if (a.equals("-t") && !last) duration = parseTime(args[++i]);
                else if (a.equals("-vcodec") && !last) videoCopy = args[++i].equals("copy");
                else if (last && !a.startsWith("-")) output = a;
                else {
                    System.err.println("ffmpeg: unrecognized option '" + a + "'");
                    return ERROR;
                }
            }
        } catch (NumberFormatException e) {
            System.err.println("ffmpeg: invalid time: " + e.getMessage());
            return ERROR;
        }
        // Exactly one -i is allowed.
        if (inputs.size() != 1 || output == null) {
            System.err.println("ffmpeg: expected one input and one output");
            return ERROR;
        }
        File in = new File(inputs.get(0));
        File out = new File(output);
        if (!in.isFile()) {
            System.err.println("ffmpeg: " + in + ": No such file or directory");
            return ERROR;
        }
        // This check runs before anything is written or deleted, so an existing file without -y is
        // left untouched.
        if (out.exists() && !overwrite) {
            System.err.println("ffmpeg: File '" + out + "' already exists. Exiting.");
            return ERROR;
        }
        // Without -f the output extension decides the format, in lower case: "cut.WAV" gives
        // "wav".
        if (format == null) format = extension(out.getName());
        try {
            int code;
            // -vn with a wav format decodes to WAV. -vn with any other format fails. Otherwise the
            // input must be in the MP4 family and -vcodec must be copy, and on that path the
            // output format is not checked.
            if (noVideo && format.equals("wav")) {
                code = audioToWav(in, out, start, duration);
            } else if (noVideo) {
                // No served library encodes MP3 (or another audio format).
                System.err.println("ffmpeg: Unknown encoder for format '" + format + "'");
                code = ERROR;
            } else if (videoCopy && isMp4Family(extension(in.getName()))) {
                code = cutMp4(in, out, start, duration);
            } else {
                System.err.println("ffmpeg: cannot remux " + in.getName() + " as " + format);
                code = ERROR;
            }
            // A failed or stopped run deletes the partial output, which also removes a file that
            // -y allowed to be overwritten.
            if (code != OK) out.delete();
            return code;
        } catch (Exception e) {
            System.err.println("ffmpeg: " + e);
            out.delete();
            return ERROR;
        }
    }

    /** "HH:MM:SS(.frac)", "MM:SS" or plain seconds. */
    static double parseTime(String s) {
        double total = 0;
        // Each part multiplies the running total by 60, so "01:02:03.5" gives ((1 * 60) + 2) * 60
        // + 3.5 = 3723.5 and "90" stays 90.
        for (String part : s.split(":")) total = total * 60 + Double.parseDouble(part);
        return total;
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, lower-cased: "a.tar.GZ" gives "gz", and a name
        // with no dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static boolean isMp4Family(String ext) {
        // Expects the lower-case result of extension().
        return ext.equals("mp4") || ext.equals("m4v") || ext.equals("mov") || ext.equals("3gp") || ext.equals("m4a");
    }

    /** Stream copy of [start, start + duration), the start moved back to a key frame like ffmpeg does. */
    private int cutMp4(File in, File out, double start, double duration) throws IOException {
        // All tracks are read, then the movie's list is emptied so that only the clipped tracks
        // are added back.
        Movie movie = MovieCreator.build(in.getPath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new LinkedList<Track>());
        // With no -t the end is unbounded, so every sample from the start onward is kept.
        double end = duration < 0 ? Double.MAX_VALUE : start + duration;
        // The first track with a non-empty sync table moves the start back to one of its key
        // frames, and all tracks are then cut from that same time.
        for (Track track : tracks) {
            long[] sync = track.getSyncSamples();
            if (sync != null && sync.length > 0) {
                start = syncTimeAtOrBefore(track, start);
                break;
            }
        }
        // For each track, first is the first sample starting at or after start, and last is the
        // first sample starting at or after end, which is excluded. With 0.1 s samples, start 0.3
        // and end 0.55, first = 3 and last = 6, keeping samples 3 to 5.
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double scale = track.getTrackMetaData().getTimescale();
            long first = -1, last = durations.length;
            double time = 0;
            for (int i = 0; i < durations.length; i++) {
                // first is set only once, at the earliest sample that qualifies.
                if (first < 0 && time >= start) first = i;
                if (time >= end) {
                    last = i;
                    break;
                }
                time += durations[i] / scale;
            }
            // A track with no samples in the range is left out instead of being written empty.
            if (first < 0 || first >= last) continue;
            movie.addTrack(new ClippedTrack(track, first, last));
            // Stops are checked between tracks, before the container is built.
            if (stopRequested) return STOPPED;
        }
        if (movie.getTracks().isEmpty()) {
            System.err.println("ffmpeg: nothing to write in the range");
            return ERROR;
        }
        Container container = new DefaultMp4Builder().build(movie);
        if (stopRequested) return STOPPED;
        try (FileOutputStream fos = new FileOutputStream(out)) {
            container.writeContainer(fos.getChannel());
        }
        // Progress is set only when writing ends and reflects the requested -t, not the length
        // written; it is 0 when no -t was given.
        processedSeconds = (int) Math.ceil(duration < 0 ? 0 : duration);
        return OK;
    }

    /**
     * Walks the samples alongside the 1-based sync numbers, which it takes as ascending, and keeps
     * the latest key-frame time not after t. With 1/30 s samples and key frames at samples 1 and
     * 31, t = 1.5 gives 1.0. With t at 0 or above, sample 1 as a key frame always gives at least
     * 0.
     */
    private static double syncTimeAtOrBefore(Track track, double t) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples(); // 1-based sample numbers
        double scale = track.getTrackMetaData().getTimescale();
        double best = 0, time = 0;
        int s = 0;
        for (int i = 0; i < durations.length && s < sync.length; i++) {
            if (sync[s] == i + 1) {
                if (time <= t) best = time;
                s++;
            }
            time += durations[i] / scale;
        }
        return best;
    }

    /** Decodes the input's first audio track and writes the range as 16-bit PCM WAV. */
    private int audioToWav(File in, File out, double start, double duration) throws IOException {
        // A WAV input is never decoded; its PCM bytes are copied by wavSlice.
        String ext = extension(in.getName());
        if (ext.equals("wav")) return wavSlice(in, out, start, duration);
        // The channel is closed in the finally block on every route, including the early error
        // returns.
        FileChannelWrapper ch = NIOUtils.readableChannel(in);
        try {
            DemuxerTrack track;
            AudioDecoder decoder;
            if (ext.equals("mp3")) {
                MPEGAudioDemuxer demuxer = new MPEGAudioDemuxer(ch);
                track = demuxer;
                decoder = new Mp3Decoder();
            } else if (isMp4Family(ext)) {
                MP4Demuxer demuxer;
                try {
                    // If the demuxer cannot parse the file, the fallback below reads the sound
                    // track's samples with mp4parser and decodes them as one MP3 stream.
                    demuxer = MP4Demuxer.createMP4Demuxer(ch);
                } catch (RuntimeException descriptor) {
                    // jcodec cannot read the descriptor of an MP3 track in MP4 (as mp4parser writes it):
                    // that track's samples in a row are an MP3 stream.
                    return decodeToWav(new MPEGAudioDemuxer(ByteBufferSeekableByteChannel.readFromByteBuffer(soundSamples(in))),
                            new Mp3Decoder(), out, start, duration);
                }
                // Only the first audio track is used.
                List<DemuxerTrack> audio = demuxer.getAudioTracks();
                if (audio.isEmpty()) {
                    System.err.println("ffmpeg: Output file #0 does not contain any stream");
                    return ERROR;
                }
                track = audio.get(0);
                Codec codec = track.getMeta().getCodec();
                // The AAC decoder is built from the track's codec private data.
                if (codec == Codec.AAC) decoder = new AACDecoder(track.getMeta().getCodecPrivate());
                else if (codec == Codec.MP3) decoder = new Mp3Decoder();
                else {
                    System.err.println("ffmpeg: no decoder for audio codec " + codec);
                    return ERROR;
                }
            } else {
                System.err.println("ffmpeg: " + in.getName() + ": Invalid data found when processing input");
                return ERROR;
            }
            return decodeToWav(track, decoder, out, start, duration);
        } finally {
            ch.close();
        }
    }

    /** The samples of the first sound track of an MP4, one after another. */
    private static ByteBuffer soundSamples(File in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Only the first track with the "soun" handler is copied; with none, the buffer is empty.
        for (Track track : MovieCreator.build(in.getPath()).getTracks()) {
            if (!"soun".equals(track.getHandler())) continue;
            // Samples are written back to back with no container framing around them.
            for (org.mp4parser.muxer.Sample sample : track.getSamples()) sample.writeTo(java.nio.channels.Channels.newChannel(bytes));
            break;
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private int decodeToWav(DemuxerTrack track, AudioDecoder decoder, File out, double start, double duration)
            throws IOException {
        // "rw" together with setLength(0) truncates an existing output before writing.
        try (RandomAccessFile raf = new RandomAccessFile(out, "rw")) {
            raf.setLength(0);
            // 44 zero bytes reserve room for the header, which is written last once the data
            // length is known.
            raf.write(new byte[44]);
            AudioFormat format = null;
            long position = 0; // decoded frames (samples per channel) so far
            long from = 0, to = Long.MAX_VALUE, written = 0;
            // 256 KiB is cleared and reused for each packet's decoded PCM.
            ByteBuffer pcm = ByteBuffer.allocate(1 << 18);
            Packet packet;
            while ((packet = track.nextFrame()) != null) {
                if (stopRequested) return STOPPED;
                pcm.clear();
                ByteBuffer coded = packet.getData();
                AudioBuffer buffer = decoder.decodeFrame(coded.duplicate(), pcm);
                // A packet that decodes to nothing is skipped without moving position.
                if (buffer == null || !buffer.getData().hasRemaining()) continue;
                if (format == null) {
                    // Some decoders leave the buffer's format out; their codec meta has it.
                    format = buffer.getFormat() != null ? buffer.getFormat() : decoder.getCodecMeta(coded.duplicate()).getFormat();
                    // The range is converted to frames once, from the first decoded format: start
                    // 0.5 at 44100 Hz gives from = 22050, and a duration of 1.0 gives to = 66150.
                    from = (long) (start * format.getSampleRate());
                    if (duration >= 0) to = from + (long) (duration * format.getSampleRate());
                }
                // Counted from the bytes: some decoders give the number of coded frames instead.
                int n = buffer.getData().remaining() / format.getFrameSize();
                // The packet covers frames [position, position + n), and [a, b) is its overlap
                // with the range. With position 22000, n 1152 and from 22050, a = 22050 and b =
                // 23152, so 1102 frames are kept and the first 50 are skipped.
                long a = Math.max(position, from), b = Math.min(position + n, to);
                int frameSize = format.getFrameSize();
                if (b > a) {
                    ByteBuffer data = buffer.getData().duplicate();
                    // The offset is counted from the buffer's current position, which need not be
                    // 0.
                    int offset = data.position() + (int) (a - position) * frameSize;
                    byte[] bytes = new byte[(int) (b - a) * frameSize];
                    data.position(offset);
                    data.get(bytes);
                    // WAV stores little-endian samples, so 16-bit big-endian output is swapped
                    // byte-pair by byte-pair; other sample sizes are written as they are.
                    if (format.isBigEndian() && format.getSampleSizeInBits() == 16) {
                        for (int i = 0; i + 1 < bytes.length; i += 2) {
                            byte t = bytes[i];
                            bytes[i] = bytes[i + 1];
                            bytes[i + 1] = t;
                        }
                    }
                    raf.write(bytes);
                    written += bytes.length;
                }
                position += n;
                // Progress is whole seconds decoded since the range start.
                processedSeconds = (int) (Math.max(0, position - from) / format.getSampleRate());
                // Decoding stops as soon as the end of the range has been passed.
                if (position >= to) break;
            }
            // A run that wrote no data fails, and run() then deletes the file.
            if (format == null || written == 0) {
                System.err.println("ffmpeg: no audio decoded in the range");
                return ERROR;
            }
            raf.seek(0);
            // The header is written over the placeholder using the decoded format and the byte
            // count.
            raf.write(wavHeader(format.getChannels(), format.getSampleRate(), format.getSampleSizeInBits(), written));
        }
        return OK;
    }

    /** A PCM WAV input: the range is copied sample for sample under a new header. */
    private int wavSlice(File in, File out, double start, double duration) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(in, "r")) {
            byte[] head = new byte[12];
            raf.readFully(head);
            // "RIFF" must be at byte 0 and "WAVE" at byte 8.
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                System.err.println("ffmpeg: " + in.getName() + ": Invalid data found when processing input");
                return ERROR;
            }
            int channels = 0, rate = 0, bits = 0, blockAlign = 0, format = 0;
            long dataStart = -1, dataSize = 0;
            byte[] chunk = new byte[8];
            // The loop walks chunks: an 8-byte header (id, then a little-endian size) followed by
            // a body padded to an even length.
            while (raf.getFilePointer() + 8 <= raf.length()) {
                raf.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                // The mask reads the 32-bit size as unsigned.
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    raf.readFully(fmt);
                    ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    format = f.getShort(0);
                    channels = f.getShort(2);
                    rate = f.getInt(4);
                    blockAlign = f.getShort(12);
                    bits = f.getShort(14);
                    // The fields read are the first 16 bytes of fmt. Any extra bytes, and the pad
                    // byte, are skipped so that the next chunk header is read correctly.
                    raf.seek(raf.getFilePointer() + size - 16 + (size & 1));
                } else if (id.equals("data")) {
                    dataStart = raf.getFilePointer();
                    // The data size is clipped to what the file actually holds after the chunk
                    // start.
                    dataSize = Math.min(size, raf.length() - dataStart);
                    // Chunks after data are never read.
                    break;
                } else {
                    raf.seek(raf.getFilePointer() + size + (size & 1));
                }
            }
            // Format tag 1 is plain PCM. A data chunk that comes before fmt leaves format at 0 and
            // is also rejected.
            if (format != 1 || dataStart < 0 || blockAlign == 0) {
                System.err.println("ffmpeg: only PCM WAV input can be read here");
                return ERROR;
            }
            // Offsets are counted in bytes and aligned to whole frames: start 0.5 at 8000 Hz with
            // blockAlign 2 gives 8000. A start past the end gives an empty range, which produces a
            // header-only file that still returns OK.
            long from = Math.min(dataSize, (long) (start * rate) * blockAlign);
            long to = duration < 0 ? dataSize : Math.min(dataSize, from + (long) (duration * rate) * blockAlign);
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(wavHeader(channels, rate, bits, to - from));
                raf.seek(dataStart + from);
                byte[] buffer = new byte[64 * 1024];
                long left = to - from, done = 0;
                while (left > 0) {
                    if (stopRequested) return STOPPED;
                    int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                    // A short file ends the copy early, and the header keeps the planned length.
                    if (n < 0) break;
                    os.write(buffer, 0, n);
                    left -= n;
                    done += n;
                    // Progress is bytes copied divided by bytes per second, in whole seconds.
                    processedSeconds = (int) (done / blockAlign / rate);
                }
            }
        }
        return OK;
    }

    static byte[] wavHeader(int channels, int rate, int bits, long dataLength) {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // blockAlign is the number of bytes per frame: stereo 16-bit gives 4, so the byte rate at
        // 44100 Hz is 176400.
        int blockAlign = channels * bits / 8;
        // The RIFF size is the 36 header bytes after the size field plus the data length.
        h.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        h.putInt(rate).putInt(rate * blockAlign).putShort((short) blockAlign).putShort((short) bits);
        h.put("data".getBytes()).putInt((int) dataLength);
        return h.array();
    }
}
