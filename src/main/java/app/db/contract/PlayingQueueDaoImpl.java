package app.db.contract;

import app.db.table.QueueRow;

import p0.x.c;
import p0.x.h;
import p0.x.m;
import p0.z.a.f.f;

/**
 * Stores the current playing queue in TablePlayingQueue, one row per track, with thirteen bound
 * columns.
 */
public final class PlayingQueueDaoImpl implements Query {
    public final h __db;
    public final c<QueueRow> __insertionAdapterOfTableCursorWrapperPlaylistsQueue;
    public final m __preparedStmtOfDeleteAll;

    public PlayingQueueDaoImpl(h database) {
        this.__db = database;
        this.__insertionAdapterOfTableCursorWrapperPlaylistsQueue = new c<QueueRow>(database) {
            public String c() {
                return "INSERT OR REPLACE INTO `TablePlayingQueue` (`_id`,`title`,`track`,`year`,`duration`,`_data`,`date_modified`,`album_id`,`album`,`artist_id`,`artist`,`composer`,`_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void e(f statement, QueueRow queueRow) {
                // The row id is bound as given: 0 becomes NULL through nullif so SQLite assigns an
                // id, and any other value replaces the row with that id.
                long rowId = queueRow.rowId;
                statement.f.bindLong(1, rowId);
                String title = queueRow.title;
                if (title == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, title);
                }
                // Each nullable wrapper field becomes SQL NULL when absent; unboxing it without
                // this check would throw.
                Integer track = queueRow.track;
                if (track == null) {
                    statement.f.bindNull(3);
                } else {
                    // Integer fields widen to long without loss, since SQLite binds integers as
                    // 64-bit values.
                    long trackValue = (long) track.intValue();
                    statement.f.bindLong(3, trackValue);
                }
                Integer year = queueRow.year;
                if (year == null) {
                    statement.f.bindNull(4);
                } else {
                    long yearValue = (long) year.intValue();
                    statement.f.bindLong(4, yearValue);
                }
                Long duration = queueRow.duration;
                if (duration == null) {
                    statement.f.bindNull(5);
                } else {
                    long durationValue = duration.longValue();
                    statement.f.bindLong(5, durationValue);
                }
                String data = queueRow.data;
                if (data == null) {
                    statement.f.bindNull(6);
                } else {
                    statement.f.bindString(6, data);
                }
                Long dateModified = queueRow.dateModified;
                if (dateModified == null) {
                    statement.f.bindNull(7);
                } else {
                    long dateModifiedValue = dateModified.longValue();
                    statement.f.bindLong(7, dateModifiedValue);
                }
                Integer albumId = queueRow.albumId;
                if (albumId == null) {
                    statement.f.bindNull(8);
                } else {
                    long albumIdValue = (long) albumId.intValue();
                    statement.f.bindLong(8, albumIdValue);
                }
                String album = queueRow.album;
                if (album == null) {
                    statement.f.bindNull(9);
                } else {
                    statement.f.bindString(9, album);
                }
                Integer artistId = queueRow.artistId;
                if (artistId == null) {
                    statement.f.bindNull(10);
                } else {
                    long artistIdValue = (long) artistId.intValue();
                    statement.f.bindLong(10, artistIdValue);
                }
                String artist = queueRow.artist;
                if (artist == null) {
                    statement.f.bindNull(11);
                } else {
                    statement.f.bindString(11, artist);
                }
                String composer = queueRow.composer;
                if (composer == null) {
                    statement.f.bindNull(12);
                } else {
                    statement.f.bindString(12, composer);
                }
                // _order is stored like the other columns and can be NULL, so anything read back
                // in that order has to allow for missing values.
                Integer order = queueRow.order;
                if (order == null) {
                    statement.f.bindNull(13);
                } else {
                    long orderValue = (long) order.intValue();
                    statement.f.bindLong(13, orderValue);
                }
            }
        };
        // Clears the whole queue table with no condition, so it leaves an empty queue.
        this.__preparedStmtOfDeleteAll = new m(database) {
            public String c() {
                return "DELETE FROM TablePlayingQueue";
            }
        };
    }
}
