/*
 * Writes play history rows to TableMusicHistory through Room. The constructor prepares an insert
 * adapter that always lets SQLite assign the id, plus shared delete statements keyed by song and
 * by time. deleteOlderThan is the only method here. It checks that it is off the main thread,
 * binds its cutoff into the shared time statement, runs the delete inside a transaction and
 * releases the statement in the finally block.
 */
package app.db.contract;

import java.util.Objects;

import app.db.table.HistoryRow;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class HistoryDaoImpl implements Schema {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<HistoryRow> __insertionAdapterOfTableMusicHistory;
    public final SharedSQLiteStatement __preparedStmtOfDeleteBySong;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTime;

    public HistoryDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTableMusicHistory = new EntityInsertionAdapter<HistoryRow>(database) {
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `TableMusicHistory` (`id`,`song_id`,`time_play`) VALUES (nullif(?, 0),?,?)";
            }

            protected void bind(SupportSQLiteStatement statement, HistoryRow historyRow) {
                // A null row fails here with NullPointerException before anything is bound.
                Objects.requireNonNull(historyRow);
                // 0 turns into NULL through nullif, so SQLite assigns the id
                statement.bindLong(1, 0);
                long songId = historyRow.songId;
                statement.bindLong(2, songId);
                long timePlay = historyRow.timePlay;
                statement.bindLong(3, timePlay);
            }
        };
        this.__preparedStmtOfDeleteBySong = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                return "DELETE FROM TableMusicHistory WHERE song_id=?";
            }
        };
        this.__preparedStmtOfDeleteByTime = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                // This is a strict less-than. With a cutoff of 1000, a row whose time_play is 999
                // is deleted and a row at exactly 1000 is kept.
                return "DELETE FROM TableMusicHistory WHERE time_play <?";
            }
        };
    }

    public void deleteOlderThan(long time) {
        // Room's check throws IllegalStateException when this runs on the main thread.
        this.__db.assertNotMainThread();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByTime.acquire();
        statement.bindLong(1, time);
        this.__db.beginTransaction();
        try {
            // The cutoff is bound before the transaction opens; the row count returned here is
            // ignored.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so a failed
            // delete is rolled back before the statement is handed back.
            this.__db.endTransaction();
            // hand the shared statement back for reuse
            SharedSQLiteStatement preparedStatement = this.__preparedStmtOfDeleteByTime;
            // Only the cached statement is marked free; any other statement returned by acquire is left
            // alone.
            preparedStatement.release(statement);
        }
    }
}
