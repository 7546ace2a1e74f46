/*
 * Parses an MP3 or PCM WAV file into fixed frames and writes a chosen frame range to a new file.
 * create picks the reader by extension. readMp3 scans the file for MPEG audio frame headers and
 * records each frame's offset, length and side-info gain. readWav walks the RIFF chunks, keeps the
 * data chunk's place and takes each block's peak. writeFile and the getters use the fields these
 * readers fill, so an instance is usable only once create returns it.
 */
package audio.cutter.trimmed

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

/**
 * An audio file read as a row of frames, for the cutter: an MP3 as its own MPEG audio frames (cut
 * by copying whole frames as they are), a PCM WAV as blocks of SAMPLES_PER_WAV_FRAME samples (cut at
 * those samples). frameGains gives one loudness value per frame for the waveform.
 */
class SoundFile private constructor(val file: File, val fileType: String) {

    interface ProgressListener {
        /** fractionComplete is 0..1; returning false stops reading. */
        fun accept(v: Double): Boolean
    }

    var sampleRate = 0
        private set
    var channels = 0
        private set
    /** Samples (per channel) in one frame. */
    var samplesPerFrame = 0
        private set
    var numFrames = 0
        private set
    /** Loudness of each frame, 0..255. */
    var frameGains = IntArray(0)
        private set

    // MP3: where each frame starts in the file and how long it is.
    private var frameOffsets = IntArray(0)
    private var frameLens = IntArray(0)

    // WAV: the PCM data and its layout.
    private var dataOffset = 0L
    private var dataSize = 0L
    private var blockAlign = 0
    private var bitsPerSample = 0

    /** Length in seconds. */
    val seconds: Double
        get() = if (sampleRate == 0) 0.0 else numFrames.toDouble() * samplesPerFrame / sampleRate

    /**
     * Writes numFrames frames from startFrame into out: for an MP3 the frames' bytes unchanged,
     * for a WAV a new header and the samples of that range.
     */
    @Throws(IOException::class)
    fun writeFile(out: File, startFrame: Int, numFrames: Int) {
        // Both bounds are clamped: with 100 frames, start 90 and count 20 become frames 90 to 99,
        // and a negative start becomes 0.
        val first = startFrame.coerceIn(0, this.numFrames)
        val count = numFrames.coerceIn(0, this.numFrames - first)
        out.parentFile?.mkdirs()
        if (fileType == "mp3") {
            RandomAccessFile(file, "r").use { input ->
                FileOutputStream(out).use { output ->
                    val buffer = ByteArray(4096)
                    for (i in first until first + count) {
                        // Each frame is copied byte for byte; the longest frame mp3FrameLength can
                        // report is 1441 bytes, so the 4096-byte buffer always holds one.
                        input.seek(frameOffsets[i].toLong())
                        input.readFully(buffer, 0, frameLens[i])
                        output.write(buffer, 0, frameLens[i])
                    }
                }
            }
        } else {
            // A WAV frame is samplesPerFrame sample blocks: 1024 × 4 = 4096 bytes for 16-bit
            // stereo.
            val frameBytes = samplesPerFrame.toLong() * blockAlign
            val from = first * frameBytes
            // The range is cut at the end of the data, so the last, possibly shorter frame ends
            // where the samples do.
            val length = minOf(count * frameBytes, dataSize - from).coerceAtLeast(0)
            RandomAccessFile(file, "r").use { input ->
                FileOutputStream(out).use { output ->
                    output.write(wavHeader(length))
                    input.seek(dataOffset + from)
                    val buffer = ByteArray(64 * 1024)
                    var left = length
                    while (left > 0) {
                        val n = input.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                        // A read can return fewer bytes than asked, so the loop continues; end of
                        // file stops it.
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        left -= n
                    }
                }
            }
        }
    }

    /**
     * Builds the 44-byte PCM header. The RIFF size is 36 plus the data length, and the byte rate
     * is sampleRate × blockAlign, 44100 × 4 = 176400 for 16-bit stereo.
     */
    private fun wavHeader(dataLength: Long): ByteArray {
        val h = ByteArray(44)
        fun str(at: Int, s: String) = s.forEachIndexed { i, c -> h[at + i] = c.code.toByte() }
        fun le(at: Int, v: Long, n: Int) { for (i in 0 until n) h[at + i] = (v shr (8 * i)).toByte() }
        str(0, "RIFF"); le(4, 36 + dataLength, 4); str(8, "WAVE")
        str(12, "fmt "); le(16, 16, 4); le(20, 1, 2); le(22, channels.toLong(), 2)
        le(24, sampleRate.toLong(), 4); le(28, sampleRate.toLong() * blockAlign, 4)
        le(32, blockAlign.toLong(), 2); le(34, bitsPerSample.toLong(), 2)
        str(36, "data"); le(40, dataLength, 4)
        return h
    }

    /** Returns false when the listener asked to stop. */
    private fun readMp3(listener: ProgressListener?): Boolean {
        // The whole file is read into memory and scanned from there.
        val bytes = file.readBytes()
        var pos = 0
        // An ID3v2 tag in front: its size is 4 bytes of 7 bits after the 10-byte header.
        if (bytes.size >= 10 && bytes[0] == 'I'.code.toByte() && bytes[1] == 'D'.code.toByte() && bytes[2] == '3'.code.toByte()) {
            // Each size byte carries 7 bits: bytes 00 00 02 01 give 2 × 128 + 1 = 257, so the
            // audio starts at 267, or at 277 when flag 0x10 adds a footer.
            val size = ((bytes[6].toInt() and 0x7f) shl 21) or ((bytes[7].toInt() and 0x7f) shl 14) or
                    ((bytes[8].toInt() and 0x7f) shl 7) or (bytes[9].toInt() and 0x7f)
            pos = 10 + size + (if (bytes[5].toInt() and 0x10 != 0) 10 else 0)
        }
        val offsets = ArrayList<Int>()
        val lens = ArrayList<Int>()
        val gains = ArrayList<Int>()
        var lastReport = 0
        while (pos + 4 <= bytes.size) {
            val b0 = bytes[pos].toInt() and 0xff
            val b1 = bytes[pos + 1].toInt() and 0xff
            val b2 = bytes[pos + 2].toInt() and 0xff
            val b3 = bytes[pos + 3].toInt() and 0xff
            if (b0 == 'T'.code && b1 == 'A'.code && b2 == 'G'.code) break // ID3v1 at the end
            val frameLen = mp3FrameLength(b1, b2)
            // A frame needs its 11 sync bits set, a length that mp3FrameLength accepts and room in
            // the file; anything else moves on one byte to find the next sync.
            if (b0 != 0xff || (b1 and 0xe0) != 0xe0 || frameLen <= 0 || pos + frameLen > bytes.size) {
                pos++ // not a frame header: look further
                continue
            }
            val version = (b1 shr 3) and 3 // 3 = MPEG1, 2 = MPEG2, 0 = MPEG2.5
            val mono = (b3 shr 6) == 3
            // The table holds MPEG1 rates; MPEG2 halves them and MPEG2.5 quarters them, so index 0
            // gives 44100, 22050 or 11025.
            val rate = MP3_RATES[(b2 shr 2) and 3] / (if (version == 3) 1 else if (version == 2) 2 else 4)
            // Format values come from the first valid frame only; later frames are not checked
            // against them.
            if (offsets.isEmpty()) {
                sampleRate = rate
                channels = if (mono) 1 else 2
                samplesPerFrame = if (version == 3) 1152 else 576
            }
            offsets.add(pos)
            lens.add(frameLen)
            // A protection bit of 0 means a 2-byte CRC follows the header, which moves the side
            // info.
            gains.add(mp3GlobalGain(bytes, pos, version == 3, mono, (b1 and 1) == 0))
            pos += frameLen
            // Progress is reported after each further 64 KiB or so of frames, as the fraction of
            // file bytes passed.
            if (listener != null && pos - lastReport > 64 * 1024) {
                lastReport = pos
                if (!listener.accept(pos.toDouble() / bytes.size)) return false
            }
        }
        if (offsets.isEmpty()) throw IOException("No MPEG audio frames in " + file.name)
        numFrames = offsets.size
        frameOffsets = offsets.toIntArray()
        frameLens = lens.toIntArray()
        frameGains = gains.toIntArray()
        return true
    }

    /** Frame length in bytes of a layer III header (bytes 1 and 2), or 0 if the header is not valid. */
    private fun mp3FrameLength(b1: Int, b2: Int): Int {
        val version = (b1 shr 3) and 3
        val layer = (b1 shr 1) and 3
        val bitrateIndex = b2 shr 4
        val rateIndex = (b2 shr 2) and 3
        // Version 1 and sample-rate index 3 are reserved, and bitrate indexes 0 and 15 are not
        // valid here. Layer bits 01 mean Layer III. Any other case gives 0.
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0
        val padding = (b2 shr 1) and 1
        val rate = MP3_RATES[rateIndex] / (if (version == 3) 1 else if (version == 2) 2 else 4)
        // For MPEG1 at 128 kbps and 44100 Hz: 144000 × 128 / 44100 = 417 bytes, or 418 with
        // padding.
        return if (version == 3) {
            144000 * MP3_BITRATES_V1[bitrateIndex] / rate + padding
        } else {
            72000 * MP3_BITRATES_V2[bitrateIndex] / rate + padding
        }
    }

    /** The loudest global_gain of the frame's granules and channels, read from its side info. */
    private fun mp3GlobalGain(bytes: ByteArray, frame: Int, mpeg1: Boolean, mono: Boolean, crc: Boolean): Int {
        val sideInfo = (frame + 4 + (if (crc) 2 else 0)) * 8
        val ch = if (mono) 1 else 2
        fun bits(at: Int, n: Int): Int {
            var v = 0
            for (i in 0 until n) {
                val bit = at + i
                if (bit / 8 >= bytes.size) return v
                v = (v shl 1) or ((bytes[bit / 8].toInt() shr (7 - bit % 8)) and 1)
            }
            return v
        }
        var gain = 0
        if (mpeg1) {
            // MPEG1 side info holds 9 bits of main_data_begin, then 5 or 3 private bits, then 4
            // scfsi bits per channel. After that comes one 59-bit block per granule and channel,
            // with global_gain 21 bits in.
            var at = sideInfo + 9 + (if (mono) 5 else 3) + 4 * ch
            for (gr in 0 until 2) for (c in 0 until ch) {
                gain = maxOf(gain, bits(at + 21, 8))
                at += 59
            }
        } else {
            // MPEG2 and 2.5 have one granule: 8 bits of main_data_begin and 1 or 2 private bits,
            // then one 63-bit block per channel.
            var at = sideInfo + 8 + (if (mono) 1 else 2)
            for (c in 0 until ch) {
                gain = maxOf(gain, bits(at + 21, 8))
                at += 63
            }
        }
        // global_gain is 8 bits, so the result fits the 0..255 range of frameGains.
        return gain
    }

    /** Returns false when the listener asked to stop. */
    private fun readWav(listener: ProgressListener?): Boolean {
        RandomAccessFile(file, "r").use { input ->
            val head = ByteArray(12)
            input.readFully(head)
            if (String(head, 0, 4, Charsets.US_ASCII) != "RIFF" || String(head, 8, 4, Charsets.US_ASCII) != "WAVE") {
                throw IOException("Not a RIFF/WAVE file: " + file.name)
            }
            val chunk = ByteArray(8)
            var format = 0
            // Walks chunk headers, each a 4-byte id and a 4-byte little-endian size, until the
            // data chunk.
            while (input.filePointer + 8 <= input.length()) {
                input.readFully(chunk)
                val id = String(chunk, 0, 4, Charsets.US_ASCII)
                val size = le32(chunk, 4)
                if (id == "fmt ") {
                    val fmt = ByteArray(16)
                    input.readFully(fmt)
                    // The fmt fields are little-endian: format tag, channels and sample rate, then
                    // block align at byte 12 and bits per sample at 14.
                    format = (fmt[0].toInt() and 0xff) or ((fmt[1].toInt() and 0xff) shl 8)
                    channels = (fmt[2].toInt() and 0xff) or ((fmt[3].toInt() and 0xff) shl 8)
                    sampleRate = le32(fmt, 4).toInt()
                    blockAlign = (fmt[12].toInt() and 0xff) or ((fmt[13].toInt() and 0xff) shl 8)
                    bitsPerSample = (fmt[14].toInt() and 0xff) or ((fmt[15].toInt() and 0xff) shl 8)
                    // Skips what is left of the chunk past 16 bytes, plus a pad byte when the size
                    // is odd: size 18 skips 2.
                    input.seek(input.filePointer + size - 16 + (size and 1))
                } else if (id == "data") {
                    dataOffset = input.filePointer
                    // The walk stops at data, so a fmt chunk placed after it is never read and the
                    // file is refused.
                    dataSize = minOf(size, input.length() - dataOffset)
                    break
                } else {
                    input.seek(input.filePointer + size + (size and 1))
                }
            }
            // Only format 1 (PCM) with 8 or 16 bits passes; a file with no data chunk leaves
            // dataOffset at 0 and is refused too.
            if (format != 1 || blockAlign == 0 || (bitsPerSample != 8 && bitsPerSample != 16) || dataOffset == 0L) {
                throw IOException("Only 8 or 16 bit PCM WAV files can be cut: " + file.name)
            }
            samplesPerFrame = SAMPLES_PER_WAV_FRAME
            val frameBytes = samplesPerFrame * blockAlign
            // Rounds up: 10000 data bytes in 4096-byte frames make 3 frames, the last holding 1808
            // bytes.
            numFrames = ((dataSize + frameBytes - 1) / frameBytes).toInt()
            frameGains = IntArray(numFrames)
            val buffer = ByteArray(frameBytes)
            input.seek(dataOffset)
            for (f in 0 until numFrames) {
                val n = minOf(frameBytes.toLong(), dataSize - f.toLong() * frameBytes).toInt()
                input.readFully(buffer, 0, n)
                var peak = 0
                var i = 0
                // Steps one whole sample block at a time, so only the first channel's sample is
                // read.
                while (i + blockAlign <= n) {
                    // The loudest sample of the first channel, scaled to 0..255.
                    val v = if (bitsPerSample == 8) {
                        // 8-bit samples are unsigned around 128; a sample of 0 gives 256, which is
                        // clamped to 255 below.
                        Math.abs((buffer[i].toInt() and 0xff) - 128) * 2
                    } else {
                        // 16-bit samples are signed little-endian; shr 7 maps 32767 to 255 and
                        // -32768 to 256, which is clamped.
                        Math.abs(((buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xff))) shr 7
                    }
                    if (v > peak) peak = v
                    i += blockAlign
                }
                frameGains[f] = minOf(peak, 255)
                // Progress is offered every 256 frames, starting at frame 0; a false answer stops
                // reading.
                if (listener != null && f % 256 == 0 && !listener.accept(f.toDouble() / numFrames)) return false
            }
        }
        return true
    }

    private fun le32(b: ByteArray, at: Int): Long =
        ((b[at].toLong() and 0xff) or ((b[at + 1].toLong() and 0xff) shl 8) or
                ((b[at + 2].toLong() and 0xff) shl 16) or ((b[at + 3].toLong() and 0xff) shl 24))

    companion object {
        const val SAMPLES_PER_WAV_FRAME = 1024
        private val MP3_RATES = intArrayOf(44100, 48000, 32000)
        private val MP3_BITRATES_V1 = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0)
        private val MP3_BITRATES_V2 = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0)

        @JvmStatic
        fun getSupportedExtensions(): Array<String> = arrayOf("mp3", "wav")

        @JvmStatic
        fun isFilenameSupported(name: String): Boolean =
            getSupportedExtensions().contains(name.substringAfterLast('.', "").lowercase())

        /**
         * Reads the file at path. Returns null when its type cannot be cut or the listener stopped
         * the reading; throws IOException when the file cannot be read or holds no audio.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun create(path: String, listener: ProgressListener?): SoundFile? {
            val f = File(path)
            // A missing file throws, while an unsupported extension returns null instead.
            if (!f.exists()) throw java.io.FileNotFoundException(path)
            if (!isFilenameSupported(f.name)) return null
            val type = f.name.substringAfterLast('.').lowercase()
            val soundFile = SoundFile(f, type)
            // Only the extension picks the reader, so a .wav file that is not RIFF throws from
            // readWav.
            val complete = if (type == "mp3") soundFile.readMp3(listener) else soundFile.readWav(listener)
            if (!complete) return null
            // A final 1.0 is reported, and its answer is ignored.
            listener?.accept(1.0)
            return soundFile
        }
    }
}
