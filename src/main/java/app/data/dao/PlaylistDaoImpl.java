/*
 * Reads and writes playlists in TablePlaylist and their video entries in TablePlaylistDetails,
 * linked by playlist_id. Each Room statement and insertion adapter is built once in the
 * constructor, then acquired, bound and released per call. Every public method asserts it is off
 * the main thread, and each write runs in a transaction of its own. Positions are plain integer
 * sortOrder columns: the update methods set them one row at a time and the list queries order by
 * them.
 */
package app.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.data.model.TablePlaylist;
import app.data.model.TablePlaylistDetails;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PlaylistDaoImpl implements PlaylistDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<TablePlaylist> playlistInsertion;
    public final EntityInsertionAdapter<TablePlaylistDetails> detailInsertion;
    public final SharedSQLiteStatement detailDeletion;
    public final SharedSQLiteStatement playlistDeletion;
    public final SharedSQLiteStatement detailDeletionByPlaylist;
    public final SharedSQLiteStatement playlistRename;
    public final SharedSQLiteStatement playlistSortUpdate;
    public final SharedSQLiteStatement detailSortUpdate;

    public class PlaylistInsertionAdapter extends EntityInsertionAdapter<TablePlaylist> {
        public PlaylistInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            // On a conflict this replaces the stored playlist row instead of failing. nullif
            // writes an id of 0 as NULL, letting the table assign one. Bind order is name,
            // sortOrder, id, videoCount.
            return "INSERT OR REPLACE INTO `TablePlaylist` (`playlistName`,`sortOrder`,`id`,`videoCount`) VALUES (?,?,nullif(?, 0),?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, TablePlaylist entity) {
            String str = entity.playlistName;
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            statement.bindLong(2, (long) entity.sortOrder);
            statement.bindLong(3, entity.id);
            statement.bindLong(4, (long) entity.videoCount);
        }
    }

    public class DetailInsertionAdapter extends EntityInsertionAdapter<TablePlaylistDetails> {
        public DetailInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            // OR IGNORE makes an entry that would break a constraint of the table get skipped
            // without an error, instead of aborting the insert.
            return "INSERT OR IGNORE INTO `TablePlaylistDetails` (`playlist_id`,`videoPath`,`sortOrder`,`id`) VALUES (?,?,?,nullif(?, 0))";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, TablePlaylistDetails entity) {
            // Parameters follow the column list: playlist id, path (NULL when absent), sort
            // position, then the id that nullif turns from 0 into NULL.
            statement.bindLong(1, entity.playlistId);
            String str = entity.videoPath;
            if (str == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, str);
            }
            statement.bindLong(3, (long) entity.sortOrder);
            statement.bindLong(4, entity.id);
        }
    }

    public class DetailDeletionAdapter extends SharedSQLiteStatement {
        public DetailDeletionAdapter(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "DELETE FROM `TablePlaylistDetails` WHERE `id` = ?";
        }
    }

    public class PlaylistDeleteStatement extends SharedSQLiteStatement {
        public PlaylistDeleteStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "DELETE FROM TablePlaylist WHERE id = ?";
        }
    }

    public class DetailDeleteStatement extends SharedSQLiteStatement {
        public DetailDeleteStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            // Matches on playlist and path together, so the same video stays in any other
            // playlist.
            return "DELETE from TablePlaylistDetails WHERE playlist_id = ? and videoPath=?";
        }
    }

    public class PlaylistRenameStatement extends SharedSQLiteStatement {
        public PlaylistRenameStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TablePlaylist SET playlistName = ? WHERE id = ?";
        }
    }

    public class PlaylistSortStatement extends SharedSQLiteStatement {
        public PlaylistSortStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TablePlaylist SET sortOrder = ? WHERE id = ?";
        }
    }

    public class DetailSortStatement extends SharedSQLiteStatement {
        public DetailSortStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TablePlaylistDetails SET sortOrder = ? WHERE id = ?";
        }
    }

    public PlaylistDaoImpl(RoomDatabase database) {
        this.db = database;
        this.playlistInsertion = new PlaylistInsertionAdapter(database);
        this.detailInsertion = new DetailInsertionAdapter(database);
        this.detailDeletion = new DetailDeletionAdapter(database);
        this.playlistDeletion = new PlaylistDeleteStatement(database);
        this.detailDeletionByPlaylist = new DetailDeleteStatement(database);
        this.playlistRename = new PlaylistRenameStatement(database);
        this.playlistSortUpdate = new PlaylistSortStatement(database);
        this.detailSortUpdate = new DetailSortStatement(database);
    }

    @Override
    public void deleteDetails(List<TablePlaylistDetails> list) {
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            // One statement is rebound with each entry's id and run, all inside one transaction;
            // other fields of an entry are ignored. If any delete throws, the statement is
            // released and the transaction ends unmarked, so none of the deletes are kept. An
            // empty list commits an empty transaction.
            SupportSQLiteStatement acquire = this.detailDeletion.acquire();
            try {
                for (TablePlaylistDetails playlistDetails : list) {
                    acquire.bindLong(1, playlistDetails.id);
                    acquire.executeUpdateDelete();
                }
                this.detailDeletion.release(acquire);
                this.db.setTransactionSuccessful();
            } catch (Throwable e) {
                this.detailDeletion.release(acquire);
                throw e;
            }
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public int getMaxDetailSortOrder(long playlistId) {
        // With no entries for the playlist, MAX still yields one row holding NULL. The 0 default
        // below is therefore used only if the cursor has no row at all.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from TablePlaylistDetails WHERE playlist_id = ?", 1);
        roomQuery.bindLong(1, playlistId);
        this.db.assertNotMainThread();
        RoomDatabase database = this.db;
        int result = 0;
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public int getMaxPlaylistSortOrder() {
        // Same pattern as getMaxDetailSortOrder, taken across every playlist.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT MAX(sortOrder) from TablePlaylist", 0);
        this.db.assertNotMainThread();
        RoomDatabase database = this.db;
        int result = 0;
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public int countByName(String name) {
        // Counts rows with exactly this name: 0 means none match, and 2 means two playlists share
        // it.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT COUNT(playlistName) from TablePlaylist WHERE playlistName = ?", 1);
        roomQuery.bindString(1, name);
        this.db.assertNotMainThread();
        RoomDatabase database = this.db;
        int result = 0;
        Cursor cursor = DBUtil.query(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.release();
        }
    }

    @Override
    public List<TablePlaylist> getAllPlaylists() {
        // LEFT JOIN keeps playlists with no entries, counting them as 0; grouping by id
        // gives one row per playlist, listed in sort order.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT TablePlaylist.id,TablePlaylist.playlistName,TablePlaylist.sortOrder,count(playlist_id) as videoCount FROM TablePlaylist LEFT JOIN TablePlaylistDetails on (TablePlaylist.id = TablePlaylistDetails.playlist_id) GROUP BY TablePlaylist.id ORDER BY TablePlaylist.sortOrder", 0);
        this.db.assertNotMainThread();
        Cursor query = DBUtil.query(this.db, roomQuery, false, null);
        try {
            // Columns are looked up by name because the SELECT lists them in its own order.
            // videoCount is the alias the query computes.
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "playlistName");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "sortOrder");
            int videoCountIndex = CursorUtil.getColumnIndexOrThrow(query, "videoCount");
            ArrayList<TablePlaylist> playlists = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // The constructor takes name, sort order, id, then count, which differs from the
                // column order.
                playlists.add(new TablePlaylist(query.getString(nameIndex), query.getInt(sortOrderIndex), query.getLong(idIndex), query.getInt(videoCountIndex)));
            }
            return playlists;
        } finally {
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public List<TablePlaylistDetails> getDetailsByPlaylistIds(long[] playlistIds) {
        // Builds one placeholder per id. For example, ids {4, 7, 9} give "IN(?,?,?) ORDER BY
        // sortOrder" with 4, 7 and 9 bound to arguments 1 to 3.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("*");
        sb.append(" FROM TablePlaylistDetails WHERE playlist_id IN(");
        int length = playlistIds.length;
        // argCount equals the number of ids, and the query must be acquired with that many slots
        // so every id can be bound.
        int argCount = length + 0;
        for (int i = 0; i < length; i++) {
            sb.append("?");
            if (i < length - 1) {
                sb.append(",");
            }
        }
        sb.append(") ORDER BY sortOrder");
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(sb.toString(), argCount);
        int argIndex = 1;
        for (long playlistId : playlistIds) {
            roomQuery.bindLong(argIndex, playlistId);
            argIndex++;
        }
        this.db.assertNotMainThread();
        Cursor query = DBUtil.query(this.db, roomQuery, false, null);
        try {
            int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(query, "playlist_id");
            int videoPathIndex = CursorUtil.getColumnIndexOrThrow(query, "videoPath");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "sortOrder");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            // Entries of all requested playlists come back in one list ordered only by sortOrder.
            // Entries of different playlists are therefore interleaved by position rather than
            // grouped.
            ArrayList<TablePlaylistDetails> details = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                details.add(new TablePlaylistDetails(query.getLong(playlistIdIndex), query.getString(videoPathIndex), query.getInt(sortOrderIndex), query.getLong(idIndex)));
            }
            return details;
        } finally {
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public long insertPlaylist(TablePlaylist tablePlaylist) {
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            // Binds the single playlist directly and returns the row id from executeInsert. On
            // success the transaction is marked and ended before the return. Any throw releases
            // the statement and ends the transaction unmarked, rolling the insert back.
            SupportSQLiteStatement acquire = this.playlistInsertion.acquire();
            try {
                ((PlaylistInsertionAdapter) this.playlistInsertion).bind(acquire, tablePlaylist);
                long rowId = acquire.executeInsert();
                this.playlistInsertion.release(acquire);
                this.db.setTransactionSuccessful();
                this.db.endTransaction();
                return rowId;
            } catch (Throwable e) {
                this.playlistInsertion.release(acquire);
                throw e;
            }
        } catch (Throwable e) {
            this.db.endTransaction();
            throw e;
        }
    }

    @Override
    public void insertDetails(List<TablePlaylistDetails> list) {
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            // All entries go in one transaction, and entries skipped by OR IGNORE do not stop the
            // rest.
            this.detailInsertion.insert(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void updateDetailSortOrder(long id, int sortOrder) {
        this.db.assertNotMainThread();
        // The position is widened from int to long for binding. Reordering entries takes one call
        // per entry, each in its own transaction, so a failure midway leaves earlier moves saved.
        SupportSQLiteStatement acquire = this.detailSortUpdate.acquire();
        acquire.bindLong(1, (long) sortOrder);
        acquire.bindLong(2, id);
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.detailSortUpdate.release(acquire);
        }
    }

    @Override
    public void updatePlaylistSortOrder(long id, int sortOrder) {
        this.db.assertNotMainThread();
        // Sets one playlist's position, and an id with no row updates nothing.
        SupportSQLiteStatement acquire = this.playlistSortUpdate.acquire();
        acquire.bindLong(1, (long) sortOrder);
        acquire.bindLong(2, id);
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.playlistSortUpdate.release(acquire);
        }
    }

    @Override
    public void deletePlaylist(long id) {
        this.db.assertNotMainThread();
        // This statement deletes only the TablePlaylist row; it issues no delete on
        // TablePlaylistDetails.
        SupportSQLiteStatement acquire = this.playlistDeletion.acquire();
        acquire.bindLong(1, id);
        execute(this.playlistDeletion, acquire);
    }

    @Override
    public void delete(long playlistId, String videoPath) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement acquire = this.detailDeletionByPlaylist.acquire();
        acquire.bindLong(1, playlistId);
        // A null path is bound as NULL. Because "videoPath = NULL" is never true in SQL, the
        // delete then removes nothing.
        if (videoPath == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, videoPath);
        }
        execute(this.detailDeletionByPlaylist, acquire);
    }

    @Override
    public void updatePlaylistName(String name, long id) {
        this.db.assertNotMainThread();
        SupportSQLiteStatement acquire = this.playlistRename.acquire();
        // A null name is stored as NULL rather than rejected.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        acquire.bindLong(2, id);
        execute(this.playlistRename, acquire);
    }

    /** Runs a bound statement in its own transaction, then hands it back. */
    private void execute(SharedSQLiteStatement statement, SupportSQLiteStatement acquire) {
        // The transaction opens after binding. The statement is released after endTransaction in
        // finally, so it goes back to Room even when the update throws.
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            statement.release(acquire);
        }
    }
}
