/*
 * Reads and deletes rows of TableMusicCount: the query returns song ids ranked by play count, and
 * the delete removes a song's rows.
 */
package app.db.contract

import android.content.Context
import android.database.Cursor
import com.android.newmusic.db.AppDatabase

/** Reads the play counts (TableMusicCount), most played first, and drops entries by song id. */
object MusicCountRepository {
    /**
     * Equal counts go to the more recently played song first. The caller closes the cursor.
     */
    fun getMostPlayedTracksSong(context: Context): Cursor =
        AppDatabase.getInstance(context).query("SELECT song_id FROM TableMusicCount ORDER BY play_count DESC, time_play DESC", null)

    /**
     * Every row for that song id goes; no match deletes nothing.
     */
    fun deleteSongMusicCountDateaddedId(context: Context, songId: Long) {
        AppDatabase.getInstance(context).openHelper.writableDatabase
            .delete("TableMusicCount", "song_id=?", arrayOf<Any>(songId))
    }
}
