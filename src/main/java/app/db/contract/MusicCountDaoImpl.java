/*
 * Writes per-song play count rows to TableMusicCount through Room. The constructor prepares an
 * insert adapter and two shared delete statements, one keyed by a time cutoff and one by song. The
 * adapter always binds 0 for the id, so SQLite assigns a fresh one. insert is the only method
 * here: it checks that it is off the main thread and wraps the adapter's insert in its own
 * transaction.
 */
package app.db.contract;

import java.util.Objects;

import app.db.table.MusicCountRow;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MusicCountDaoImpl implements Table {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<MusicCountRow> __insertionAdapterOfTableMusicCount;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTime;
    public final SharedSQLiteStatement __preparedStmtOfDeleteBySong;

    public MusicCountDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTableMusicCount = new EntityInsertionAdapter<MusicCountRow>(database) {
            protected String createQuery() {
                // The id is never a real value, so OR REPLACE can only replace on some other
                // unique constraint, if the table has one; otherwise every call adds a new row.
                return "INSERT OR REPLACE INTO `TableMusicCount` (`id`,`song_id`,`play_count`,`time_play`) VALUES (nullif(?, 0),?,?,?)";
            }

            protected void bind(SupportSQLiteStatement statement, MusicCountRow musicCountRow) {
                Objects.requireNonNull(musicCountRow);
                // 0 turns into NULL through nullif, so SQLite assigns the id
                statement.bindLong(1, 0);
                long songId = musicCountRow.songId;
                statement.bindLong(2, songId);
                long playCount = musicCountRow.playCount;
                statement.bindLong(3, playCount);
                long timePlay = musicCountRow.timePlay;
                // Parameter positions follow the column list, so time_play is parameter 4.
                statement.bindLong(4, timePlay);
            }
        };
        this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                // Rows strictly before the cutoff are removed; a row exactly at the cutoff stays.
                return "DELETE FROM TableMusicCount WHERE time_play <?";
            }
        };
        this.__preparedStmtOfDeleteBySong = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                return "DELETE FROM TableMusicCount WHERE song_id=?";
            }
        };
    }

    public void insert(MusicCountRow musicCountRow) {
        this.__db.assertNotMainThread();
        // endTransaction in the finally block commits only when setTransactionSuccessful was
        // reached. If the adapter's insert throws, the transaction is rolled back and the
        // exception propagates.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfTableMusicCount.insert(musicCountRow);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
