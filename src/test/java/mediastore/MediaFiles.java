/*
 * Indexes real files through MediaStoreProvider and then tells Robolectric's MediaPlayer and
 * MediaMetadataRetriever shadows what each file contains. add and scan both end in register.
 * register reads the file's row back through the ContentResolver and publishes its duration and
 * tags under three equivalent data sources. Two pieces of static state persist between calls.
 * DECODED lets a fallback provider answer for any existing path of a registered file. The
 * retriever shadow's frame table receives, by reflection, a map per video source that decodes
 * frames lazily.
 */
package mediastore;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Puts real files into the MediaStore stand-in (stubs/mediastore) and tells Robolectric's
 * MediaPlayer and MediaMetadataRetriever shadows what a phone's decoders read from them: the
 * duration, tags and frame size the provider read from the file, and, for video, frames decoded
 * from the file itself (jcodec, H.264 in MP4) at whatever time is asked. For tests and the launcher.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    /** Adds one file; returns its MediaStore URI, or null when it is not audio or video. */
    public static Uri add(Context context, File file) {
        // Only a non-null URI is registered; a null is still returned to the caller.
        Uri uri = MediaStoreProvider.addFile(context, file);
        if (uri != null) register(context, uri);
        return uri;
    }

    /** Adds every media file under dir, as a phone's scanner would (MediaStoreProvider.scan). */
    public static List<Uri> scan(Context context, File dir) {
        List<Uri> uris = MediaStoreProvider.scan(context, dir);
        for (Uri uri : uris) register(context, uri);
        return uris;
    }

    /** What the decoders read from each added file, by the file's key, which a rename (e.g. a lock) keeps. */
    private static final Map<Object, ShadowMediaPlayer.MediaInfo> DECODED = new java.util.HashMap<>();

    /**
     * The key is the filesystem's file key, which a rename on the same filesystem keeps. If the
     * attributes cannot be read, the File itself becomes the key, and it matches only the same
     * path.
     */
    private static Object fileKey(File file) {
        try {
            return java.nio.file.Files.readAttributes(file.toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey();
        } catch (java.io.IOException e) {
            return file;
        }
    }

    /** A phone's player opens any path it is given: a file added and renamed since plays as it did. */
    private static ShadowMediaPlayer.MediaInfo decodedAt(DataSource source) {
        try {
            // DataSource offers no getter for its string, so its private dataSource field is read
            // by reflection; if that field cannot be found, every lookup answers null.
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            String name = (String) path.get(source);
            File file = new File(name.startsWith("file://") ? Uri.parse(name).getPath() : name);
            return file.isFile() ? DECODED.get(fileKey(file)) : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void register(Context context, Uri uri) {
        // columns and keys run in parallel: keys[i] is the retriever key published for columns[i].
        // A -1 marks _data and media_type, which are only read here.
        String[] columns = {"_data", "media_type", "duration", "width", "height", "title", "artist", "album",
                "album_artist", "composer", "genre", "year", "track", "mime_type"};
        int[] keys = {-1, -1, MediaMetadataRetriever.METADATA_KEY_DURATION,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
                MediaMetadataRetriever.METADATA_KEY_COMPOSER, MediaMetadataRetriever.METADATA_KEY_GENRE,
                MediaMetadataRetriever.METADATA_KEY_YEAR, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE};
        try (Cursor row = context.getContentResolver().query(uri, columns, null, null, null)) {
            // If the URI has no row, nothing is registered.
            if (row == null || !row.moveToFirst()) return;
            File file = new File(row.getString(0));
            boolean video = row.getInt(1) == MediaStoreProvider.MEDIA_TYPE_VIDEO;
            int duration = row.getInt(2);
            // This holds the duration in ms with zero preparation delay. It is also stored by file
            // key, for the fallback provider.
            DECODED.put(fileKey(file), new ShadowMediaPlayer.MediaInfo(duration, 0));
            ShadowMediaPlayer.setMediaInfoProvider(MediaFiles::decodedAt);
            // The same file may be opened by plain path, by its content URI or by a file URI. The
            // shadows look sources up by equality, so each form gets the same entries.
            DataSource[] sources = {DataSource.toDataSource(file.getPath()),
                    DataSource.toDataSource(context, uri), DataSource.toDataSource(context, Uri.fromFile(file))};
            for (DataSource source : sources) {
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
                // The loop starts at 2, past the two unpublished columns; a null column is left
                // out rather than published as empty.
                for (int i = 2; i < columns.length; i++) {
                    if (keys[i] < 0 || row.isNull(i)) continue;
                    // Width and height (columns 3 and 4) are published for video only.
                    if (!video && (i == 3 || i == 4)) continue;
                    String value = row.getString(i);
                    // A year or track number of "0" counts as unset and is not published.
                    if ((i == 11 || i == 12) && "0".equals(value)) continue;
                    ShadowMediaMetadataRetriever.addMetadata(source, keys[i], value);
                }
                // Every file reports audio, video files included.
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                if (video) {
                    ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    registerFrames(source, file, duration);
                }
            }
        }
    }

    /**
     * The shadow looks frames up by exact time; a decoder answers any time with the frame shown
     * then. So the shadow's per-source frame table (a private static map) gets a map that
     * decodes the frame at the asked time from the file.
     */
    @SuppressWarnings("unchecked")
    private static void registerFrames(DataSource source, File file, int durationMs) {
        try {
            // frames is a private static map keyed by DataSource. If it cannot be reached,
            // registration fails loudly instead of leaving the video without frames.
            Field field = ShadowMediaMetadataRetriever.class.getDeclaredField("frames");
            field.setAccessible(true);
            ((Map<DataSource, Map<Long, Bitmap>>) field.get(null)).put(source, new DecodedFrames(file, durationMs));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ShadowMediaMetadataRetriever has no frame table", e);
        }
    }

    /** Frames of a video file by time in microseconds; times out of range give the first or last frame. */
    private static final class DecodedFrames extends AbstractMap<Long, Bitmap> {
        private final File file;
        private final int durationMs;

        DecodedFrames(File file, int durationMs) {
            this.file = file;
            this.durationMs = durationMs;
        }

        @Override
        public Bitmap get(Object key) {
            // A key that is not a Long reads as time 0. The time is clamped to 0..(duration-1) ms.
            // With durationMs 1000, a key of 5_000_000 µs becomes 0.999 s, the last frame, and a
            // negative time becomes 0 s.
            long timeUs = key instanceof Long ? (Long) key : 0;
            double seconds = Math.max(0, Math.min(timeUs / 1e6, Math.max(0, durationMs - 1) / 1000.0));
            // The file is opened and seeked afresh on every lookup, and any decoding failure
            // yields null rather than an exception.
            try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
                Picture picture = FrameGrab.createFrameGrab(channel).seekToSecondPrecise(seconds).getNativeFrame();
                return picture == null ? null : toBitmap(picture);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public boolean containsKey(Object key) {
            // This is true only when a frame actually decodes, so each check costs a full decode.
            return get(key) != null;
        }

        @Override
        public Set<Entry<Long, Bitmap>> entrySet() {
            // The map lists no entries and its size is 0; only get and containsKey give answers.
            return Collections.emptySet();
        }
    }

    private static Bitmap toBitmap(Picture picture) {
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        // The decoder's native colour space is converted into packed RGB, three bytes per pixel in
        // plane 0.
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        // Rows are indexed with the full decoded width as stride, but only the cropped area is
        // copied, so any padding beyond the crop is dropped.
        int width = picture.getCroppedWidth(), height = picture.getCroppedHeight();
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // For example, the bytes -128, -128, 72 become 0, 0, 200, which is the opaque
                // pixel 0xff0000c8.
                int i = 3 * (y * rgb.getWidth() + x);
                // jcodec keeps samples as signed bytes shifted down by 128.
                pixels[y * width + x] = 0xff000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8 | (data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
