package app.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.model.TableFolder;
import p0.x.c;
import p0.x.h;
import p0.x.j;
import p0.x.m;
import p0.z.a.f.f;

/**
 * DAO for the excluded-folder table, whose folder paths are read back for filtering.
 */
public final class ExcludeDaoImpl implements FolderDao {
    public final h db;
    public final c<TableFolder> excludeInsertion;
    public final m excludeDeletion;

    public class ExcludeInsertionAdapter extends c<TableFolder> {
        public ExcludeInsertionAdapter(h database) {
            super(database);
        }

        public String c() {
            // REPLACE lets a folder with the same key be stored again without a constraint error.
            return "INSERT OR REPLACE INTO `TableVideoExclude` (`folderpath`,`id`) VALUES (?,nullif(?, 0))";
        }

        @Override // p0.x.c
        public void e(f statement, TableFolder entity) {
            String str = entity.folderPath;
            if (str == null) {
                statement.f.bindNull(1);
            } else {
                statement.f.bindString(1, str);
            }
            statement.f.bindLong(2, entity.id);
        }
    }

    public class ExcludeDeleteStatement extends m {
        public ExcludeDeleteStatement(h database) {
            super(database);
        }

        public String c() {
            return "DELETE FROM TableVideoExclude WHERE id=?";
        }
    }

    public ExcludeDaoImpl(h database) {
        this.db = database;
        this.excludeInsertion = new ExcludeInsertionAdapter(database);
        new AtomicBoolean(false);
        this.excludeDeletion = new ExcludeDeleteStatement(database);
    }

    @Override
    public List<String> getAllFolderPaths() {
        // Reads only the first column, so the list holds paths in the order the database returns
        // them.
        j roomQuery = j.e("SELECT folderpath FROM TableVideoExclude", 0);
        this.db.b();
        Cursor query = p0.x.p.b.a(this.db, roomQuery, false, null);
        try {
            // Presized from the cursor row count; an empty table yields an empty list.
            ArrayList<String> folderPaths = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                folderPaths.add(query.getString(0));
            }
            return folderPaths;
        } finally {
            query.close();
            roomQuery.m();
        }
    }

    @Override
    public void insert(TableFolder... folders) {
        this.db.b();
        this.db.c();
        try {
            this.excludeInsertion.f(Arrays.asList(folders));
            this.db.j();
        } finally {
            this.db.f();
        }
    }

    @Override
    public androidx.lifecycle.LiveData<List<TableFolder>> getTableExcludedFetcher() {
        return this.db.getInvalidationTracker().createLiveData(new String[]{"TableVideoExclude"}, false,
                new ExcludeFetcher(this, j.e("SELECT * FROM TableVideoExclude", 0)));
    }

    @Override
    public void deleteById(long id) {
        this.db.b();
        f acquire = this.excludeDeletion.a();
        acquire.f.bindLong(1, id);
        this.db.c();
        try {
            acquire.b();
            this.db.j();
        } finally {
            this.db.f();
            this.excludeDeletion.d(acquire);
        }
    }
}
