package app.db.contract;

import app.db.table.QueueOrgRow;

import p0.x.c;
import p0.x.h;
import p0.x.m;
import p0.z.a.f.f;

/**
 * Mirrors PlayingQueueDaoImpl for TablePlayingQueueOrg, with the same thirteen columns in the same
 * order, so the two binders must change together.
 */
public final class PlayingQueueOrgDaoImpl implements Marker {
    public final h __db;
    public final c<QueueOrgRow> __insertionAdapterOfTableCursorWrapperPlaylistsQueueOrg;
    public final m __preparedStmtOfDeleteAll;

    public PlayingQueueOrgDaoImpl(h database) {
        this.__db = database;
        this.__insertionAdapterOfTableCursorWrapperPlaylistsQueueOrg = new c<QueueOrgRow>(database) {
            public String c() {
                return "INSERT OR REPLACE INTO `TablePlayingQueueOrg` (`_id`,`title`,`track`,`year`,`duration`,`_data`,`date_modified`,`album_id`,`album`,`artist_id`,`artist`,`composer`,`_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void e(f statement, QueueOrgRow queueOrgRow) {
                // Bound as given: 0 lets SQLite assign the id, and any other value replaces the
                // row with that id.
                long rowId = queueOrgRow.rowId;
                statement.f.bindLong(1, rowId);
                String title = queueOrgRow.title;
                if (title == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, title);
                }
                // Every nullable wrapper is checked before unboxing so an absent value becomes SQL
                // NULL instead of throwing.
                Integer track = queueOrgRow.track;
                if (track == null) {
                    statement.f.bindNull(3);
                } else {
                    long trackValue = (long) track.intValue();
                    statement.f.bindLong(3, trackValue);
                }
                Integer year = queueOrgRow.year;
                if (year == null) {
                    statement.f.bindNull(4);
                } else {
                    long yearValue = (long) year.intValue();
                    statement.f.bindLong(4, yearValue);
                }
                Long duration = queueOrgRow.duration;
                if (duration == null) {
                    statement.f.bindNull(5);
                } else {
                    long durationValue = duration.longValue();
                    statement.f.bindLong(5, durationValue);
                }
                String data = queueOrgRow.data;
                if (data == null) {
                    statement.f.bindNull(6);
                } else {
                    statement.f.bindString(6, data);
                }
                Long dateModified = queueOrgRow.dateModified;
                if (dateModified == null) {
                    statement.f.bindNull(7);
                } else {
                    long dateModifiedValue = dateModified.longValue();
                    statement.f.bindLong(7, dateModifiedValue);
                }
                Integer albumId = queueOrgRow.albumId;
                if (albumId == null) {
                    statement.f.bindNull(8);
                } else {
                    long albumIdValue = (long) albumId.intValue();
                    statement.f.bindLong(8, albumIdValue);
                }
                String album = queueOrgRow.album;
                if (album == null) {
                    statement.f.bindNull(9);
                } else {
                    statement.f.bindString(9, album);
                }
                Integer artistId = queueOrgRow.artistId;
                if (artistId == null) {
                    statement.f.bindNull(10);
                } else {
                    long artistIdValue = (long) artistId.intValue();
                    statement.f.bindLong(10, artistIdValue);
                }
                String artist = queueOrgRow.artist;
                if (artist == null) {
                    statement.f.bindNull(11);
                } else {
                    statement.f.bindString(11, artist);
                }
                String composer = queueOrgRow.composer;
                if (composer == null) {
                    statement.f.bindNull(12);
                } else {
                    statement.f.bindString(12, composer);
                }
                // Order may be NULL; readers of this table cannot assume every row has a position.
                Integer order = queueOrgRow.order;
                if (order == null) {
                    statement.f.bindNull(13);
                } else {
                    long orderValue = (long) order.intValue();
                    statement.f.bindLong(13, orderValue);
                }
            }
        };
        // Removes all rows from TablePlayingQueueOrg with no condition.
        this.__preparedStmtOfDeleteAll = new m(database) {
            public String c() {
                return "DELETE FROM TablePlayingQueueOrg";
            }
        };
    }
}
