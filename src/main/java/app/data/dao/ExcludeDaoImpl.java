/*
 * Stores folder paths in TableVideoExclude and reads them back through Room's prepared statements.
 * Each write runs inside its own transaction. Every method except getTableExcludedFetcher asserts
 * that it is not on the main thread. getTableExcludedFetcher instead hands its query to an
 * ExcludeFetcher, whose LiveData Room re-runs whenever TableVideoExclude changes. The insertion
 * adapter and the delete statement are built once in the constructor and reused on each call.
 */
package app.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.model.TableFolder;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ExcludeDaoImpl implements FolderDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<TableFolder> excludeInsertion;
    public final SharedSQLiteStatement excludeDeletion;

    public class ExcludeInsertionAdapter extends EntityInsertionAdapter<TableFolder> {
        public ExcludeInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            // On a conflict this replaces the stored row instead of failing. nullif writes an id
            // of 0 as NULL rather than 0, which lets SQLite assign the key when id is an integer
            // primary key.
            return "INSERT OR REPLACE INTO `TableVideoExclude` (`folderpath`,`id`) VALUES (?,nullif(?, 0))";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, TableFolder entity) {
            // Parameter 1 is the path, bound as NULL when absent. Parameter 2 is the id, which the
            // query's nullif turns from 0 into NULL.
            String str = entity.folderPath;
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            statement.bindLong(2, entity.id);
        }
    }

    public class ExcludeDeleteStatement extends SharedSQLiteStatement {
        public ExcludeDeleteStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "DELETE FROM TableVideoExclude WHERE id=?";
        }
    }

    public ExcludeDaoImpl(RoomDatabase database) {
        this.db = database;
        this.excludeInsertion = new ExcludeInsertionAdapter(database);
        new AtomicBoolean(false);
        this.excludeDeletion = new ExcludeDeleteStatement(database);
    }

    @Override
    public List<String> getAllFolderPaths() {
        // The query takes no bind arguments. It comes from Room's pool and goes back through
        // release in the finally block.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT folderpath FROM TableVideoExclude", 0);
        this.db.assertNotMainThread();
        Cursor query = DBUtil.query(this.db, roomQuery, false, null);
        try {
            // The list is sized to the row count. An empty table yields an empty list, not null.
            ArrayList<String> folderPaths = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                folderPaths.add(query.getString(0));
            }
            return folderPaths;
        } finally {
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public void insert(TableFolder... folders) {
        this.db.assertNotMainThread();
        this.db.beginTransaction();
        try {
            // All folders go in one transaction, so if any row fails none are kept. Called with no
            // arguments, it writes nothing.
            this.excludeInsertion.insert(Arrays.asList(folders));
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public androidx.lifecycle.LiveData<List<TableFolder>> getTableExcludedFetcher() {
        // Room re-runs the fetcher on each change to TableVideoExclude. The query acquired here is
        // released by the fetcher, not by this method.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"TableVideoExclude"}, false,
                new ExcludeFetcher(this, RoomSQLiteQuery.acquire("SELECT * FROM TableVideoExclude", 0)));
    }

    @Override
    public void deleteById(long id) {
        this.db.assertNotMainThread();
        // An id with no matching row deletes nothing and raises no error.
        SupportSQLiteStatement acquire = this.excludeDeletion.acquire();
        acquire.bindLong(1, id);
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.excludeDeletion.release(acquire);
        }
    }
}
