/*
 * Stores excluded folder paths in TableMusicExclude through Room. The constructor builds one
 * insert adapter and two shared delete statements, and the write methods reuse them; reads acquire
 * a fresh RoomSQLiteQuery instead. observeExcludedFolders returns LiveData that reruns its query
 * whenever Room's invalidation tracker reports a change to TableMusicExclude, so inserts and
 * deletes made here refresh its observers. Every write first checks that it is off the main thread
 * and runs in its own transaction. The delete methods acquire a shared statement, bind it and pass
 * it to execute, which ends the transaction and then releases the statement.
 */
package app.db.contract;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.table.FolderEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ExcludeFolderDaoImpl implements Index {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<FolderEntry> __insertionAdapterOfFolderEntry;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByFolder;
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public ExcludeFolderDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfFolderEntry = new EntityInsertionAdapter<FolderEntry>(database) {
            protected String createQuery() {
                // nullif turns a bound 0 into NULL, so an entry whose folderId is 0 gets a new id
                // from SQLite. A nonzero id instead replaces the row that already has that id,
                // because OR REPLACE deletes the conflicting row first.
                return "INSERT OR REPLACE INTO `TableMusicExclude` (`id`,`folderpath`) VALUES (nullif(?, 0),?)";
            }

            protected void bind(SupportSQLiteStatement statement, FolderEntry folderEntry) {
                long folderId = folderEntry.folderId;
                statement.bindLong(1, folderId);
                String path = folderEntry.path;
                // A null path is written as SQL NULL; only non-null strings reach bindString.
                if (path == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, path);
                }
            }
        };
        this.__preparedStmtOfDeleteByFolder = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                return "DELETE FROM TableMusicExclude WHERE folderpath=?";
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            protected String createQuery() {
                return "DELETE FROM TableMusicExclude WHERE id=?";
            }
        };
    }

    public LiveData<List<FolderEntry>> observeExcludedFolders() {
        // No arguments are bound. The same query object serves every rerun of call() and is
        // released only in finalize, once the callable is garbage-collected.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TableMusicExclude", 0);
        // inTransaction is false, so each rerun reads outside a transaction. The table list tells
        // the tracker which writes should trigger a requery.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"TableMusicExclude"}, false, new Callable<List<FolderEntry>>() {
            public void finalize() {
                query.release();
            }

            public List<FolderEntry> call() {
                Cursor cursor = DBUtil.query(ExcludeFolderDaoImpl.this.__db, query, false, null);
                try {
                    // Indices are looked up by name because SELECT * gives no fixed column order;
                    // a missing column throws IllegalArgumentException.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int folderPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "folderpath");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(folderPathIndex);
                        // The path goes through the constructor and the id is set afterwards. A
                        // row with a NULL folderpath yields an entry whose path is null.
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

    public List<String> getFolderPaths() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT folderpath FROM TableMusicExclude", 0);
        // Room throws IllegalStateException here when this is called on the main thread, unless
        // the database allows main-thread queries.
        this.__db.assertNotMainThread();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Index 0 is the only selected column. NULL paths come back as null list elements.
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            cursor.close();
            // Unlike the LiveData query, this one-shot query is released as soon as its cursor is
            // closed.
            query.release();
        }
    }

    public void insertFolder(FolderEntry folderEntry) {
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfFolderEntry.insert(folderEntry);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteByFolder(String path) {
        this.__db.assertNotMainThread();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByFolder.acquire();
        // Under =, SQL NULL matches nothing, so a null path deletes no rows.
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        execute(this.__preparedStmtOfDeleteByFolder, statement);
    }

    public void deleteById(long id) {
        this.__db.assertNotMainThread();
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
        statement.bindLong(1, id);
        execute(this.__preparedStmtOfDeleteById, statement);
    }

    /** Runs a bound statement in its own transaction, then hands it back. */
    private void execute(SharedSQLiteStatement preparedStatement, SupportSQLiteStatement statement) {
        this.__db.beginTransaction();
        try {
            // The affected-row count is discarded, so a delete that matches nothing still commits
            // normally.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The release runs after endTransaction, even when the delete throws, so the shared
            // statement is free for the next deleteByFolder or deleteById call.
            preparedStatement.release(statement);
        }
    }
}
