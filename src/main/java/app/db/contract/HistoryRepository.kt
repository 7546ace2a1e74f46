/*
 * Reads and deletes rows of TableMusicHistory through the app's database: the query returns song
 * ids with the latest play first, and the delete removes a song's rows.
 */
package app.db.contract

import android.content.Context
import android.database.Cursor
import com.android.newmusic.db.AppDatabase

/** Reads the listening history (TableMusicHistory), latest first, and drops entries by song id. */
object HistoryRepository {
    /**
     * The caller owns the returned cursor and must close it.
     */
    fun getSongMusicHistoryDateadded(context: Context): Cursor? =
        AppDatabase.getInstance(context).query("SELECT song_id FROM TableMusicHistory ORDER BY time_play DESC", null)

    /**
     * Removes every history row for that song id; no match deletes nothing.
     */
    fun deleteSongMusicHistoryDateadded(context: Context, songId: Long) {
        AppDatabase.getInstance(context).openHelper.writableDatabase
            .delete("TableMusicHistory", "song_id=?", arrayOf<Any>(songId))
    }
}
