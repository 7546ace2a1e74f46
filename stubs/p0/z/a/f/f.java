// Adapter: the app's R8 name for androidx.sqlite's FrameworkSQLiteStatement, around the real
// SupportSQLiteStatement that Room hands out.
package p0.z.a.f;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class f {
    public final SupportSQLiteStatement f;

    public f(SupportSQLiteStatement statement) {
        this.f = statement;
    }

    public long a() {
        return f.executeInsert();
    }

    public int b() {
        return f.executeUpdateDelete();
    }
}
