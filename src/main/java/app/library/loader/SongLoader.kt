/*
 * Loads songs from MediaStore for smart playlists, by id list or by selection. readCursor reads
 * ordered song ids from a table cursor and fetches them with getSongsByIds. It returns the found
 * songs in cursor order, along with the ids that matched nothing.
 */
package app.library.loader

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import app.media.model.Song2

/** Song queries for the smart playlists of the details screen (MediaStore rows by id or selection). */
object SongLoader {

    /**
     * Reads the song ids in [idColumn] of [cursor] (in order) and loads those songs; ids with no
     * song left are returned in [SongIdResult.ids]. Null when the cursor holds no ids.
     */
    fun readCursor(context: Context, cursor: Cursor, idColumn: Int): SongIdResult? {
        val requested = ArrayList<Long>()
        // A negative column index or an empty cursor gives null, not an empty result.
        if (idColumn < 0 || !cursor.moveToFirst()) return null
        do {
            requested.add(cursor.getLong(idColumn))
        } while (cursor.moveToNext())
        // Fetched songs are indexed by id, so the output follows the cursor's order rather than
        // MediaStore's.
        val byId = getSongsByIds(context, requested).associateBy { it.id.toLong() }
        val songs = ArrayList<Song2>()
        val missing = ArrayList<Long>()
        // distinct keeps the first occurrence of each id. Ids 7, 3, 7 with song 3 gone give songs
        // [7] and missing [3].
        for (id in requested.distinct()) {
            val song = byId[id]
            if (song != null) songs.add(song) else missing.add(id)
        }
        return SongIdResult(songs, missing)
    }

    /** The songs with these ids, 500 ids a query, as SQLite binds at most 999 values on older phones. */
    fun getSongsByIds(context: Context, ids: List<Long>): ArrayList<Song2> {
        val songs = ArrayList<Song2>()
        // Duplicates are dropped before chunking. 1200 ids make queries of 500, 500 and 200, each
        // with one placeholder per id; an empty list makes no query.
        for (chunk in ids.distinct().chunked(500)) {
            songs += app.media.loader.SongLoader.readSongs(app.media.loader.SongLoader.makeSongCursor(context,
                "${MediaStore.Audio.Media._ID} IN (${chunk.joinToString(",") { "?" }})", chunk.map { it.toString() }.toTypedArray()))
        }
        return songs
    }

    /** Music matching [selection] in [sortOrder]; no stale ids. Null when the query is refused. */
    fun getSongs(context: Context, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): SongIdResult? {
        // A null cursor from the query comes back as a null result.
        val cursor = app.media.loader.SongLoader.makeSongCursor(context, selection, selectionArgs, sortOrder) ?: return null
        return SongIdResult(app.media.loader.SongLoader.readSongs(cursor), null)
    }

    /**
     * A null result becomes an empty list.
     */
    fun toSongList(result: SongIdResult?): ArrayList<Song2> = result?.songs ?: ArrayList()
}
