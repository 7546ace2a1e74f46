// Adapter: the app's R8 name for Room's SharedSQLiteStatement; hands on to the real androidx.room 2.2.5.
package p0.x;

import androidx.room.SharedSQLiteStatement;

import p0.z.a.f.f;

public abstract class m extends SharedSQLiteStatement {
    public m(h database) {
        super(database);
    }

    /** The statement's SQL. */
    public abstract String c();

    @Override
    protected String createQuery() {
        return c();
    }

    public f a() {
        return new f(acquire());
    }

    public void d(f statement) {
        release(statement.f);
    }
}
