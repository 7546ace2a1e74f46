// Adapter: the app's R8 name for Room's DBUtil; hands on to the real androidx.room 2.2.5.
package p0.x.p;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.DBUtil;

import p0.x.h;
import p0.x.j;

public final class b {
    private b() {
    }

    public static Cursor a(h database, j query, boolean maybeCopy, CancellationSignal signal) {
        return DBUtil.query(database, query.query, maybeCopy, signal);
    }
}
