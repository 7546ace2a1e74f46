// Adapter: the app's R8 name for Room's EntityInsertionAdapter; hands on to the real androidx.room 2.2.5.
package p0.x;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import p0.z.a.f.f;

public abstract class c<T> extends EntityInsertionAdapter<T> {
    public c(h database) {
        super(database);
    }

    /** The insert statement's SQL. */
    public abstract String c();

    /** Binds one entity to the statement. */
    public abstract void e(f statement, T entity);

    @Override
    protected String createQuery() {
        return c();
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, T entity) {
        e(new f(statement), entity);
    }

    public f a() {
        return new f(acquire());
    }

    public void d(f statement) {
        release(statement.f);
    }

    public void f(List<? extends T> entities) {
        insert(entities);
    }

    public void g(T entity) {
        insert(entity);
    }
}
