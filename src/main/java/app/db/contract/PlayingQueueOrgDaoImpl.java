/*
 * Prepares Room write statements for TablePlayingQueueOrg, which has the same thirteen-column
 * layout as the playing-queue table. One is an insert-or-replace adapter fed from a QueueOrgRow;
 * the other is a shared statement that empties the table. Both are public fields built once in the
 * constructor, and the class defines no other methods. Each absent field is written as SQL NULL.
 * Integer fields are widened to long for binding, while Long fields are only unboxed.
 */
package app.db.contract;

import app.db.table.QueueOrgRow;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PlayingQueueOrgDaoImpl implements Marker {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<QueueOrgRow> __insertionAdapterOfTableCursorWrapperPlaylistsQueueOrg;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlayingQueueOrgDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTableCursorWrapperPlaylistsQueueOrg = new EntityInsertionAdapter<QueueOrgRow>(database) {
            protected String createQuery() {
                // The column order fixes the bind indices, from 1 for _id through 13 for _order. A
                // nonzero rowId that matches an existing _id overwrites that row; a rowId of 0
                // becomes NULL and gets a fresh _id.
                return "INSERT OR REPLACE INTO `TablePlayingQueueOrg` (`_id`,`title`,`track`,`year`,`duration`,`_data`,`date_modified`,`album_id`,`album`,`artist_id`,`artist`,`composer`,`_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            protected void bind(SupportSQLiteStatement statement, QueueOrgRow queueOrgRow) {
                long rowId = queueOrgRow.rowId;
                // A primitive long can't be null, so this slot always gets a number, and 0 is the
                // only value that means "allocate an id".
                statement.bindLong(1, rowId);
                String title = queueOrgRow.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                Integer track = queueOrgRow.track;
                if (track == null) {
                    statement.bindNull(3);
                } else {
                    // The int is widened without change; a track of 12 binds as 12L.
                    long trackValue = (long) track.intValue();
                    statement.bindLong(3, trackValue);
                }
                Integer year = queueOrgRow.year;
                if (year == null) {
                    statement.bindNull(4);
                } else {
                    // year follows the same rule: a null year becomes NULL, and a value of 2001
                    // binds as 2001L.
                    long yearValue = (long) year.intValue();
                    statement.bindLong(4, yearValue);
                }
                Long duration = queueOrgRow.duration;
                if (duration == null) {
                    statement.bindNull(5);
                } else {
                    long durationValue = duration.longValue();
                    statement.bindLong(5, durationValue);
                }
                String data = queueOrgRow.data;
                if (data == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, data);
                }
                // dateModified is already a Long, so it only needs unboxing; null is stored as
                // NULL.
                Long dateModified = queueOrgRow.dateModified;
                if (dateModified == null) {
                    statement.bindNull(7);
                } else {
                    long dateModifiedValue = dateModified.longValue();
                    statement.bindLong(7, dateModifiedValue);
                }
                Integer albumId = queueOrgRow.albumId;
                if (albumId == null) {
                    statement.bindNull(8);
                } else {
                    // album_id comes from an Integer field, so it is widened to long the same way
                    // as track.
                    long albumIdValue = (long) albumId.intValue();
                    statement.bindLong(8, albumIdValue);
                }
                String album = queueOrgRow.album;
                if (album == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, album);
                }
                Integer artistId = queueOrgRow.artistId;
                if (artistId == null) {
                    statement.bindNull(10);
                } else {
                    long artistIdValue = (long) artistId.intValue();
                    statement.bindLong(10, artistIdValue);
                }
                String artist = queueOrgRow.artist;
                if (artist == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, artist);
                }
                String composer = queueOrgRow.composer;
                if (composer == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, composer);
                }
                // _order holds the row's position. null is allowed and is stored as NULL, not as
                // 0.
                Integer order = queueOrgRow.order;
                if (order == null) {
                    statement.bindNull(13);
                } else {
                    long orderValue = (long) order.intValue();
                    statement.bindLong(13, orderValue);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                // This statement has no condition, so one execution removes every row of the
                // table.
                return "DELETE FROM TablePlayingQueueOrg";
            }
        };
    }
}
