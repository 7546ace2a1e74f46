// Adapter: the app's R8 name for Room's RoomDatabase; hands on to the real androidx.room 2.2.5.
package p0.x;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

public abstract class h extends RoomDatabase {
    public final Tracker e_4 = new Tracker();

    public void b() {
        assertNotMainThread();
    }

    public void c() {
        beginTransaction();
    }

    public void j() {
        setTransactionSuccessful();
    }

    public void f() {
        endTransaction();
    }

    /** The database's InvalidationTracker, as the DAOs reach it. */
    public final class Tracker {
        public <T> LiveData<T> b(String[] tableNames, boolean inTransaction, Callable<T> computeFunction) {
            return getInvalidationTracker().createLiveData(tableNames, inTransaction, computeFunction);
        }
    }
}
