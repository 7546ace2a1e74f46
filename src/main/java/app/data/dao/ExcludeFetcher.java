/*
 * Loads every TableVideoExclude row as a TableFolder for the LiveData built in ExcludeDaoImpl.
 * Room calls it again after each change to that table, reusing the one query it was given.
 */
package app.data.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.model.TableFolder;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public class ExcludeFetcher implements Callable<List<TableFolder>> {
    public final ExcludeDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ExcludeFetcher(ExcludeDaoImpl excludeDaoImpl, RoomSQLiteQuery roomQuery) {
        this.dao = excludeDaoImpl;
        this.query = roomQuery;
    }

    @Override
    public List<TableFolder> call() {
        // This runs on Room's query executor and makes no main-thread check. The query is not
        // released here because later re-runs need it.
        Cursor cursor = DBUtil.query(this.dao.db, this.query, false, null);
        try {
            int folderPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "folderpath");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            ArrayList<TableFolder> folders = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                folders.add(new TableFolder(cursor.getString(folderPathIndex), cursor.getLong(idIndex)));
            }
            return folders;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // The query goes back to Room's pool only when this fetcher is garbage-collected.
        this.query.release();
    }
}
