/*
 * Prepares Room write statements for TablePlayingQueue. There are two: an insert-or-replace
 * adapter that maps each of a QueueRow's thirteen fields to one column, and a shared statement
 * that deletes every row. Both are public fields built once in the constructor, and the class
 * defines no other methods to run them. The bind routine writes each absent boxed field as SQL
 * NULL. It widens Integer values to long, because the statement binds integers only as long.
 */
package app.db.contract;

import app.db.table.QueueRow;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PlayingQueueDaoImpl implements Query {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<QueueRow> __insertionAdapterOfTableCursorWrapperPlaylistsQueue;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlayingQueueDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfTableCursorWrapperPlaylistsQueue = new EntityInsertionAdapter<QueueRow>(database) {
            protected String createQuery() {
                // Placeholder positions follow the column list, from 1 for _id to 13 for _order,
                // and bind must fill them in exactly that order. nullif makes a rowId of 0 into
                // SQL NULL, so SQLite picks the _id.
                return "INSERT OR REPLACE INTO `TablePlayingQueue` (`_id`,`title`,`track`,`year`,`duration`,`_data`,`date_modified`,`album_id`,`album`,`artist_id`,`artist`,`composer`,`_order`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            protected void bind(SupportSQLiteStatement statement, QueueRow queueRow) {
                long rowId = queueRow.rowId;
                // rowId is a primitive long, so it is never NULL. The value 0 is the only one that
                // asks SQLite to allocate a new _id; any other value replaces the row with that
                // _id.
                statement.bindLong(1, rowId);
                String title = queueRow.title;
                if (title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, title);
                }
                Integer track = queueRow.track;
                if (track == null) {
                    statement.bindNull(3);
                } else {
                    // The statement has no int binder, so Integer fields are unboxed and widened;
                    // a track of 7 binds as 7L.
                    long trackValue = (long) track.intValue();
                    statement.bindLong(3, trackValue);
                }
                Integer year = queueRow.year;
                if (year == null) {
                    statement.bindNull(4);
                } else {
                    long yearValue = (long) year.intValue();
                    statement.bindLong(4, yearValue);
                }
                Long duration = queueRow.duration;
                if (duration == null) {
                    statement.bindNull(5);
                } else {
                    // Long fields need only unboxing, with no widening.
                    long durationValue = duration.longValue();
                    statement.bindLong(5, durationValue);
                }
                String data = queueRow.data;
                if (data == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, data);
                }
                Long dateModified = queueRow.dateModified;
                if (dateModified == null) {
                    statement.bindNull(7);
                } else {
                    long dateModifiedValue = dateModified.longValue();
                    statement.bindLong(7, dateModifiedValue);
                }
                // album_id is stored from an Integer, so it goes through the same int-to-long
                // widening as track and year.
                Integer albumId = queueRow.albumId;
                if (albumId == null) {
                    statement.bindNull(8);
                } else {
                    long albumIdValue = (long) albumId.intValue();
                    statement.bindLong(8, albumIdValue);
                }
                String album = queueRow.album;
                if (album == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, album);
                }
                Integer artistId = queueRow.artistId;
                if (artistId == null) {
                    statement.bindNull(10);
                } else {
                    long artistIdValue = (long) artistId.intValue();
                    statement.bindLong(10, artistIdValue);
                }
                String artist = queueRow.artist;
                if (artist == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, artist);
                }
                String composer = queueRow.composer;
                if (composer == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, composer);
                }
                // The queue position lives in _order; a null order is stored as NULL rather than
                // 0.
                Integer order = queueRow.order;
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
                // There is no WHERE clause, so executing this clears the whole queue table.
                return "DELETE FROM TablePlayingQueue";
            }
        };
    }
}
