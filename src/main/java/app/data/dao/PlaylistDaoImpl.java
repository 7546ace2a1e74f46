package app.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.data.model.TablePlaylist;
import app.data.model.TablePlaylistDetails;
import androidx.room.util.CursorUtil;
import p0.x.b;
import p0.x.c;
import p0.x.h;
import p0.x.j;
import p0.x.m;
import p0.z.a.f.f;

/**
 * Room-style DAO for playlists and their entries; each write runs inside its own transaction.
 */
public final class PlaylistDaoImpl implements PlaylistDao {
    public final h db;
    public final c<TablePlaylist> playlistInsertion;
    public final c<TablePlaylistDetails> detailInsertion;
    public final b<TablePlaylistDetails> detailDeletion;
    public final m playlistDeletion;
    public final m detailDeletionByPlaylist;
    public final m playlistRename;
    public final m playlistSortUpdate;
    public final m detailSortUpdate;

    public class PlaylistInsertionAdapter extends c<TablePlaylist> {
        public PlaylistInsertionAdapter(h database) {
            super(database);
        }

        public String c() {
            return "INSERT OR REPLACE INTO `TablePlaylist` (`playlistName`,`sortOrder`,`id`,`videoCount`) VALUES (?,?,nullif(?, 0),?)";
        }

        @Override // p0.x.c
        public void e(f statement, TablePlaylist entity) {
            String str = entity.playlistName;
            if (str == null) {
                statement.f.bindNull(1);
            } else {
                statement.f.bindString(1, str);
            }
            statement.f.bindLong(2, (long) entity.sortOrder);
            statement.f.bindLong(3, entity.id);
            statement.f.bindLong(4, (long) entity.videoCount);
        }
    }

    public class DetailInsertionAdapter extends c<TablePlaylistDetails> {
        public DetailInsertionAdapter(h database) {
            super(database);
        }

        public String c() {
            // IGNORE skips an entry that would break a constraint, so inserting duplicates leaves
            // the table unchanged without error.
            return "INSERT OR IGNORE INTO `TablePlaylistDetails` (`playlist_id`,`videoPath`,`sortOrder`,`id`) VALUES (?,?,?,nullif(?, 0))";
        }

        @Override // p0.x.c
        public void e(f statement, TablePlaylistDetails entity) {
            statement.f.bindLong(1, entity.playlistId);
            String str = entity.videoPath;
            if (str == null) {
                statement.f.bindNull(2);
            } else {
                statement.f.bindString(2, str);
            }
            statement.f.bindLong(3, (long) entity.sortOrder);
            statement.f.bindLong(4, entity.id);
        }
    }

    public class DetailDeletionAdapter extends b<TablePlaylistDetails> {
        public DetailDeletionAdapter(h database) {
            super(database);
        }

        public String c() {
            return "DELETE FROM `TablePlaylistDetails` WHERE `id` = ?";
        }
    }

    public class PlaylistDeleteStatement extends m {
        public PlaylistDeleteStatement(h database) {
            super(database);
        }

        public String c() {
            return "DELETE FROM TablePlaylist WHERE id = ?";
        }
    }

    public class DetailDeleteStatement extends m {
        public DetailDeleteStatement(h database) {
            super(database);
        }

        public String c() {
            // Deletes a single video from one playlist, matched by both playlist id and path.
            return "DELETE from TablePlaylistDetails WHERE playlist_id = ? and videoPath=?";
        }
    }

    public class PlaylistRenameStatement extends m {
        public PlaylistRenameStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TablePlaylist SET playlistName = ? WHERE id = ?";
        }
    }

    public class PlaylistSortStatement extends m {
        public PlaylistSortStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TablePlaylist SET sortOrder = ? WHERE id = ?";
        }
    }

    public class DetailSortStatement extends m {
        public DetailSortStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TablePlaylistDetails SET sortOrder = ? WHERE id = ?";
        }
    }

    public PlaylistDaoImpl(h database) {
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
        // The database is checked before the transaction opens, and the transaction is always
        // ended in finally.
        this.db.b();
        this.db.c();
        try {
            f acquire = this.detailDeletion.a();
            try {
                // One statement is rebound and executed per entry; all deletes commit together or
                // none do.
                for (TablePlaylistDetails playlistDetails : list) {
                    acquire.f.bindLong(1, playlistDetails.id);
                    acquire.b();
                }
                // The statement is released before the transaction is marked successful, so a
                // failure in release rolls everything back.
                this.detailDeletion.d(acquire);
                this.db.j();
            } catch (Throwable e) {
                this.detailDeletion.d(acquire);
                throw e;
            }
        } finally {
            this.db.f();
        }
    }

    @Override
    public int getMaxDetailSortOrder(long playlistId) {
        j roomQuery = j.e("SELECT MAX(sortOrder) from TablePlaylistDetails WHERE playlist_id = ?", 1);
        roomQuery.f(1, playlistId);
        this.db.b();
        h database = this.db;
        int result = 0;
        // MAX over no rows yields one row with NULL, which getInt reads as 0, so an empty playlist
        // returns 0.
        Cursor cursor = p0.x.p.b.a(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.m();
        }
    }

    @Override
    public int getMaxPlaylistSortOrder() {
        j roomQuery = j.e("SELECT MAX(sortOrder) from TablePlaylist", 0);
        this.db.b();
        h database = this.db;
        int result = 0;
        Cursor cursor = p0.x.p.b.a(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.m();
        }
    }

    @Override
    public int countByName(String name) {
        j roomQuery = j.e("SELECT COUNT(playlistName) from TablePlaylist WHERE playlistName = ?", 1);
        roomQuery.j(1, name);
        this.db.b();
        h database = this.db;
        int result = 0;
        Cursor cursor = p0.x.p.b.a(database, roomQuery, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
            return result;
        } finally {
            cursor.close();
            roomQuery.m();
        }
    }

    @Override
    public List<TablePlaylist> getAllPlaylists() {
        // LEFT JOIN keeps playlists with no entries, counting them as 0; grouping by id
        // gives one row per playlist, listed in sort order.
        j roomQuery = j.e("SELECT TablePlaylist.id,TablePlaylist.playlistName,TablePlaylist.sortOrder,count(playlist_id) as videoCount FROM TablePlaylist LEFT JOIN TablePlaylistDetails on (TablePlaylist.id = TablePlaylistDetails.playlist_id) GROUP BY TablePlaylist.id ORDER BY TablePlaylist.sortOrder", 0);
        this.db.b();
        Cursor query = p0.x.p.b.a(this.db, roomQuery, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(query, "playlistName");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "sortOrder");
            int videoCountIndex = CursorUtil.getColumnIndexOrThrow(query, "videoCount");
            // Sized from the cursor count to avoid resizing while rows are copied.
            ArrayList<TablePlaylist> playlists = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                playlists.add(new TablePlaylist(query.getString(nameIndex), query.getInt(sortOrderIndex), query.getLong(idIndex), query.getInt(videoCountIndex)));
            }
            return playlists;
        } finally {
            query.close();
            roomQuery.m();
        }
    }

    @Override
    public List<TablePlaylistDetails> getDetailsByPlaylistIds(long[] playlistIds) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("*");
        sb.append(" FROM TablePlaylistDetails WHERE playlist_id IN(");
        // One placeholder per id, comma-separated; for ids {3, 7} the query ends with IN(?,?). An
        // empty array gives IN(), which matches nothing.
        int length = playlistIds.length;
        int argCount = length + 0;
        for (int i = 0; i < length; i++) {
            sb.append("?");
            if (i < length - 1) {
                sb.append(",");
            }
        }
        sb.append(") ORDER BY sortOrder");
        j roomQuery = j.e(sb.toString(), argCount);
        int argIndex = 1;
        // Bind indexes start at 1 and follow the array order used to build the placeholders.
        for (long playlistId : playlistIds) {
            roomQuery.f(argIndex, playlistId);
            argIndex++;
        }
        this.db.b();
        Cursor query = p0.x.p.b.a(this.db, roomQuery, false, null);
        try {
            int playlistIdIndex = CursorUtil.getColumnIndexOrThrow(query, "playlist_id");
            int videoPathIndex = CursorUtil.getColumnIndexOrThrow(query, "videoPath");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(query, "sortOrder");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            ArrayList<TablePlaylistDetails> details = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                details.add(new TablePlaylistDetails(query.getLong(playlistIdIndex), query.getString(videoPathIndex), query.getInt(sortOrderIndex), query.getLong(idIndex)));
            }
            return details;
        } finally {
            query.close();
            roomQuery.m();
        }
    }

    @Override
    public long insertPlaylist(TablePlaylist tablePlaylist) {
        this.db.b();
        this.db.c();
        try {
            f acquire = this.playlistInsertion.a();
            try {
                this.playlistInsertion.e(acquire, tablePlaylist);
                // Returns the rowid of the inserted or replaced playlist.
                long rowId = acquire.a();
                this.playlistInsertion.d(acquire);
                this.db.j();
                // The transaction is ended here on success; the outer catch ends it only on
                // failure, so it is never ended twice.
                this.db.f();
                return rowId;
            } catch (Throwable e) {
                this.playlistInsertion.d(acquire);
                throw e;
            }
        } catch (Throwable e) {
            this.db.f();
            throw e;
        }
    }

    @Override
    public void insertDetails(List<TablePlaylistDetails> list) {
        this.db.b();
        this.db.c();
        try {
            // All entries are inserted in one transaction; ignored duplicates do not abort the
            // rest.
            this.detailInsertion.f(list);
            this.db.j();
        } finally {
            this.db.f();
        }
    }

    @Override
    public void updateDetailSortOrder(long id, int sortOrder) {
        this.db.b();
        // The statement is bound before the transaction starts and released only after the
        // transaction ends.
        f acquire = this.detailSortUpdate.a();
        acquire.f.bindLong(1, (long) sortOrder);
        acquire.f.bindLong(2, id);
        this.db.c();
        try {
            acquire.b();
            this.db.j();
        } finally {
            this.db.f();
            this.detailSortUpdate.d(acquire);
        }
    }

    @Override
    public void updatePlaylistSortOrder(long id, int sortOrder) {
        this.db.b();
        f acquire = this.playlistSortUpdate.a();
        acquire.f.bindLong(1, (long) sortOrder);
        acquire.f.bindLong(2, id);
        this.db.c();
        try {
            acquire.b();
            this.db.j();
        } finally {
            this.db.f();
            this.playlistSortUpdate.d(acquire);
        }
    }

    @Override
    public void deletePlaylist(long id) {
        this.db.b();
        f acquire = this.playlistDeletion.a();
        acquire.f.bindLong(1, id);
        execute(this.playlistDeletion, acquire);
    }

    @Override
    public void delete(long playlistId, String videoPath) {
        this.db.b();
        f acquire = this.detailDeletionByPlaylist.a();
        acquire.f.bindLong(1, playlistId);
        if (videoPath == null) {
            acquire.f.bindNull(2);
        } else {
            acquire.f.bindString(2, videoPath);
        }
        execute(this.detailDeletionByPlaylist, acquire);
    }

    @Override
    public void updatePlaylistName(String name, long id) {
        this.db.b();
        f acquire = this.playlistRename.a();
        if (name == null) {
            acquire.f.bindNull(1);
        } else {
            acquire.f.bindString(1, name);
        }
        acquire.f.bindLong(2, id);
        execute(this.playlistRename, acquire);
    }

    /** Runs a bound statement in its own transaction, then hands it back. */
    private void execute(m statement, f acquire) {
        this.db.c();
        try {
            acquire.b();
            this.db.j();
        } finally {
            this.db.f();
            statement.d(acquire);
        }
    }
}
