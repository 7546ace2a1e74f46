// Adapter: the app's R8 name for Room's EntityDeletionOrUpdateAdapter. The app binds and runs its
// statement by hand (PlaylistDaoImpl.deleteDetails), so only the shared-statement part is used.
package p0.x;

public abstract class b<T> extends m {
    public b(h database) {
        super(database);
    }
}
