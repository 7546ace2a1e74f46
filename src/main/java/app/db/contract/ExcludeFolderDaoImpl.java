package app.db.contract;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.table.FolderEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import p0.x.c;
import p0.x.h;
import p0.x.j;
import p0.x.m;
import p0.x.p.b;
import p0.z.a.f.f;

/**
 * Stores folder paths kept out of the library in TableMusicExclude and exposes them both as a live
 * list and as a one-shot list.
 */
public final class ExcludeFolderDaoImpl implements Index {
    public final h __db;
    public final c<FolderEntry> __insertionAdapterOfFolderEntry;
    public final m __preparedStmtOfDeleteByFolder;
    public final m __preparedStmtOfDeleteById;

    public ExcludeFolderDaoImpl(h database) {
        this.__db = database;
        this.__insertionAdapterOfFolderEntry = new c<FolderEntry>(database) {
            public String c() {
                return "INSERT OR REPLACE INTO `TableMusicExclude` (`id`,`folderpath`) VALUES (nullif(?, 0),?)";
            }

            public void e(f statement, FolderEntry folderEntry) {
                // Unlike the count and history tables, the entry's own id is bound, so 0 yields a
                // new row and any other value replaces the row with that id.
                long folderId = folderEntry.folderId;
                statement.f.bindLong(1, folderId);
                String path = folderEntry.path;
                // A null path is stored as SQL NULL, and the delete by folderpath with "=" never
                // matches NULL rows.
                if (path == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, path);
                }
            }
        };
        this.__preparedStmtOfDeleteByFolder = new m(database) {
            public String c() {
                return "DELETE FROM TableMusicExclude WHERE folderpath=?";
            }
        };
        this.__preparedStmtOfDeleteById = new m(database) {
            public String c() {
                return "DELETE FROM TableMusicExclude WHERE id=?";
            }
        };
    }

    /**
     * The query runs again whenever TableMusicExclude changes, so observers get the full table
     * each time, and an empty list when it has no rows.
     */
    public LiveData<List<FolderEntry>> observeExcludedFolders() {
        final j query = j.e("SELECT * FROM TableMusicExclude", 0);
        return this.__db.e_4.b(new String[]{"TableMusicExclude"}, false, new Callable<List<FolderEntry>>() {
            // The query object is released only when this callable is collected, since the live
            // result may rerun it any number of times.
            public void finalize() {
                query.m();
            }

            public List<FolderEntry> call() {
                Cursor cursor = b.a(ExcludeFolderDaoImpl.this.__db, query, false, null);
                try {
                    // Columns are looked up by name because SELECT * gives no fixed column order.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int folderPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "folderpath");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(folderPathIndex);
                        // The id is set after construction, as the constructor only takes the
                        // path.
                        FolderEntry folderEntry = new FolderEntry(path);
                        folderEntry.folderId = cursor.getLong(idIndex);
                        arrayList.add(folderEntry);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    /**
     * Runs on the calling thread and returns paths in cursor order, with null for rows whose
     * folderpath is NULL.
     */
    public List<String> getFolderPaths() {
        j query = j.e("SELECT folderpath FROM TableMusicExclude", 0);
        this.__db.b();
        Cursor cursor = b.a(this.__db, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Index 0 is safe because the query selects exactly one column.
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            // The query is released only after the cursor is closed.
            query.m();
        }
    }

    public void insertFolder(FolderEntry folderEntry) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfFolderEntry.g(folderEntry);
            this.__db.j();
        } finally {
            this.__db.f();
        }
    }

    public void deleteByFolder(String path) {
        this.__db.b();
        f statement = this.__preparedStmtOfDeleteByFolder.a();
        if (path == null) {
            statement.f.bindNull(1);
        } else {
            statement.f.bindString(1, path);
        }
        execute(this.__preparedStmtOfDeleteByFolder, statement);
    }

    public void deleteById(long id) {
        this.__db.b();
        f statement = this.__preparedStmtOfDeleteById.a();
        statement.f.bindLong(1, id);
        execute(this.__preparedStmtOfDeleteById, statement);
    }

    /** Runs a bound statement in its own transaction, then hands it back. */
    private void execute(m preparedStatement, f statement) {
        this.__db.c();
        try {
            statement.b();
            this.__db.j();
        } finally {
            this.__db.f();
            preparedStatement.d(statement);
        }
    }
}
