// Adapter: the app's R8 name for Room's RoomSQLiteQuery; hands on to the real androidx.room 2.2.5.
package p0.x;

import androidx.room.RoomSQLiteQuery;

public final class j {
    public final RoomSQLiteQuery query;

    private j(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static j e(String sql, int argCount) {
        return new j(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public void f(int index, long value) {
        query.bindLong(index, value);
    }

    public void j(int index, String value) {
        query.bindString(index, value);
    }

    public void m() {
        query.release();
    }
}
