/*
 * makeSongCursor builds the query, and readSong and readSongs turn its rows into Song2 objects.
 * Each column is found by name, so column order does not matter. A cursor given to readSong must
 * carry all twelve PROJECTION columns under these names, or getColumnIndexOrThrow throws
 * IllegalArgumentException.
 */
package app.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.media.model.Song2;

import java.util.ArrayList;

/**
 * MediaStore audio queries: a cursor over the music tracks with the columns Song2 is built from,
 * and reading Song2 rows back from such a cursor (or from a stored queue table, which uses the
 * same column names).
 */
public final class SongLoader {

    /**
     * The columns readSong reads; dropping one makes readSong fail on every row.
     */
    public static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.COMPOSER};

    /**
     * Only static methods; no instances.
     */
    private SongLoader() {
    }

    /**
     * Music tracks (is_music=1) matching the selection, by title. Returns null when the query is
     * refused.
     */
    public static Cursor makeSongCursor(Context context, String selection, String[] selectionArgs) {
        return makeSongCursor(context, selection, selectionArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    /** The same in the given sort order. */
    public static Cursor makeSongCursor(Context context, String selection, String[] selectionArgs, String sortOrder) {
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
        // A null or blank selection leaves only is_music=1; otherwise it is joined with AND, so
        // selectionArgs must match the caller's placeholders alone.
        if (selection != null && !selection.trim().isEmpty()) {
            where += " AND " + selection;
        }
        try {
            return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    where, selectionArgs, sortOrder);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The song at the cursor's current row; columns are found by name. */
    public static Song2 readSong(Cursor cursor) {
        // The cursor must already stand on a row; it is not moved here.
        return new Song2(
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER)));
    }

    /** All rows of the cursor as songs, in cursor order; closes the cursor. Null gives an empty list. */
    public static ArrayList<Song2> readSongs(Cursor cursor) {
        ArrayList<Song2> songs = new ArrayList<>();
        if (cursor != null) {
            try {
                // Reads from the current position onward: a fresh query cursor starts before the
                // first row, so every row is read; a cursor already moved leaves its earlier rows
                // unread.
                while (cursor.moveToNext()) {
                    songs.add(readSong(cursor));
                }
            } finally {
                // Closed even when readSong throws, so the caller must not use the cursor
                // afterwards.
                cursor.close();
            }
        }
        return songs;
    }
}
