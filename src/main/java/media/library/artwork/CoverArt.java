/*
 * Resolves a song id to an album-art address in one of two ways. First it reads the song's album
 * id from the platform's media store and builds that album's art address; failing that, it builds
 * a per-song address directly. Only the first way needs the application context and a database
 * query.
 */
package media.library.artwork;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.newmusic.MyApplication;

import app.media.util.MediaUtils;

/**
 * Album-art addresses for the image loader.
 */
public final class CoverArt {

    private CoverArt() {
    }

    /**
     * The cover of a song's album (MediaStore albumart/ALBUM_ID), found through the song's row. When
     * the row cannot be read, the platform's per-song address media/SONG_ID/albumart.
     */
    public static Uri forSongId(long songId) {
        Context context = MyApplication.getInstance();
        // A missing application instance or a negative id skips the query and goes straight to the
        // fallback.
        if (context != null && songId >= 0) {
            // try-with-resources closes the cursor on every path, including the early return.
            try (Cursor cursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId),
                    new String[]{MediaStore.Audio.Media.ALBUM_ID}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return MediaUtils.getAlbumArtUri(cursor.getLong(0));
                }
            } catch (RuntimeException e) {
                // Query failures, such as a SecurityException when media access is not granted,
                // are printed and fall through to the fallback.
                e.printStackTrace();
            }
        }
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(songId)).appendPath("albumart").build();
    }
}
