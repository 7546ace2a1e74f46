package app.db.contract;

import java.util.Objects;

import app.db.table.HistoryRow;

import p0.x.c;
import p0.x.h;
import p0.x.m;
import p0.z.a.f.f;

/**
 * Records play history in TableMusicHistory; deleteOlderThan trims entries by play time.
 */
public final class HistoryDaoImpl implements Schema {
    public final h __db;
    public final c<HistoryRow> __insertionAdapterOfTableMusicHistory;
    public final m __preparedStmtOfDeleteBySong;
    public final m __preparedStmtOfDeleteByTime;

    public HistoryDaoImpl(h database) {
        this.__db = database;
        this.__insertionAdapterOfTableMusicHistory = new c<HistoryRow>(database) {
            public String c() {
                return "INSERT OR REPLACE INTO `TableMusicHistory` (`id`,`song_id`,`time_play`) VALUES (nullif(?, 0),?,?)";
            }

            public void e(f statement, HistoryRow historyRow) {
                Objects.requireNonNull(historyRow);
                // 0 turns into NULL through nullif, so SQLite assigns the id
                statement.f.bindLong(1, 0);
                long songId = historyRow.songId;
                statement.f.bindLong(2, songId);
                long timePlay = historyRow.timePlay;
                statement.f.bindLong(3, timePlay);
            }
        };
        this.__preparedStmtOfDeleteBySong = new m(database) {
            public String c() {
                return "DELETE FROM TableMusicHistory WHERE song_id=?";
            }
        };
        this.__preparedStmtOfDeleteByTime = new m(database) {
            public String c() {
                return "DELETE FROM TableMusicHistory WHERE time_play <?";
            }
        };
    }

    /**
     * Deletes rows whose time_play is strictly below time; a row with exactly that time is kept.
     */
    public void deleteOlderThan(long time) {
        this.__db.b();
        f statement = this.__preparedStmtOfDeleteByTime.a();
        statement.f.bindLong(1, time);
        // The value is bound before the transaction starts, and the delete then runs and commits
        // as one unit.
        this.__db.c();
        try {
            statement.b();
            this.__db.j();
        } finally {
            this.__db.f();
            // hand the shared statement back for reuse
            m preparedStatement = this.__preparedStmtOfDeleteByTime;
            // Only the cached statement is marked free; any other statement returned by a is left
            // alone.
            preparedStatement.d(statement);
        }
    }
}
