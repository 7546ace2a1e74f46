/*
 * The constructor builds, once, a list mapping each position of this cursor to a row of the
 * wrapped cursor. Every move and position method then goes through that list, so callers see only
 * the reordered rows. Column reads still go to the wrapped cursor, which stands on the mapped row.
 */
package app.media.loader;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cursor whose rows follow a given order of ids (for example a play queue or a most-played
 * list) rather than the order the query returned. Ids the cursor lacks are left out.
 */
public class SongCursorQueue extends CursorWrapper {

    /** The requested order. */
    public final long[] ids;
    /** Cursor row for each position of this cursor. */
    private final List<Integer> rows = new ArrayList<>();
    private int position = -1;

    public SongCursorQueue(Cursor cursor, long[] ids, String idColumn) {
        super(cursor);
        this.ids = ids;
        Map<Long, Integer> rowById = new HashMap<>();
        int column = cursor.getColumnIndexOrThrow(idColumn);
        if (cursor.moveToFirst()) {
            do {
                // If the wrapped cursor holds an id twice, its last row is used; an id repeated in
                // ids appears that many times.
                rowById.put(cursor.getLong(column), cursor.getPosition());
            } while (cursor.moveToNext());
        }
        // Example: ids [7, 3, 9] over id 3 at row 0 and id 7 at row 1 gives rows [1, 0]; 9 is
        // missing, so getCount is 2.
        for (long id : ids) {
            Integer row = rowById.get(id);
            if (row != null) {
                rows.add(row);
            }
        }
        // Parks the wrapped cursor before its first row, matching position -1.
        cursor.moveToPosition(-1);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int newPosition) {
        if (newPosition >= 0 && newPosition < rows.size()) {
            position = newPosition;
            return super.moveToPosition(rows.get(newPosition));
        }
        // Out-of-range moves park at -1 or at the count, so moveToNext past the end stays after
        // the last row and returns false.
        position = newPosition < 0 ? -1 : rows.size();
        return false;
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(rows.size() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean isBeforeFirst() {
        return rows.isEmpty() || position < 0;
    }

    @Override
    public boolean isAfterLast() {
        return rows.isEmpty() || position >= rows.size();
    }

    @Override
    public boolean isFirst() {
        return position == 0 && !rows.isEmpty();
    }

    @Override
    public boolean isLast() {
        return !rows.isEmpty() && position == rows.size() - 1;
    }
}
