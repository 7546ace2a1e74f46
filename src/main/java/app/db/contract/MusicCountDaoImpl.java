package app.db.contract;

import java.util.Objects;

import app.db.table.MusicCountRow;

import p0.x.c;
import p0.x.h;
import p0.x.m;
import p0.z.a.f.f;

/**
 * Persists play-count rows into TableMusicCount; every insert goes through one write transaction
 * on the shared database.
 */
public final class MusicCountDaoImpl implements Table {
    public final h __db;
    public final c<MusicCountRow> __insertionAdapterOfTableMusicCount;
    public final m __preparedStmtOfDeleteByTime;
    public final m __preparedStmtOfDeleteBySong;

    public MusicCountDaoImpl(h database) {
        this.__db = database;
        this.__insertionAdapterOfTableMusicCount = new c<MusicCountRow>(database) {
            public String c() {
                // REPLACE resolves conflicts on a unique key by deleting the old row, so a
                // clashing row is overwritten rather than rejected.
                return "INSERT OR REPLACE INTO `TableMusicCount` (`id`,`song_id`,`play_count`,`time_play`) VALUES (nullif(?, 0),?,?,?)";
            }

            public void e(f statement, MusicCountRow musicCountRow) {
                Objects.requireNonNull(musicCountRow);
                // 0 turns into NULL through nullif, so SQLite assigns the id
                statement.f.bindLong(1, 0);
                long songId = musicCountRow.songId;
                statement.f.bindLong(2, songId);
                long playCount = musicCountRow.playCount;
                statement.f.bindLong(3, playCount);
                long timePlay = musicCountRow.timePlay;
                statement.f.bindLong(4, timePlay);
            }
        };
        this.__preparedStmtOfDeleteByTime = new m(database) {
            public String c() {
                return "DELETE FROM TableMusicCount WHERE time_play <?";
            }
        };
        this.__preparedStmtOfDeleteBySong = new m(database) {
            public String c() {
                return "DELETE FROM TableMusicCount WHERE song_id=?";
            }
        };
    }

    /**
     * Runs the insert inside a transaction; if the adapter throws, the end call in finally runs
     * without the success mark, so nothing is committed.
     */
    public void insert(MusicCountRow musicCountRow) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfTableMusicCount.g(musicCountRow);
            // Marks the transaction successful; it must come after the insert and before the
            // finally block ends it.
            this.__db.j();
        } finally {
            this.__db.f();
        }
    }
}
