// Stand-in for Play services' object wrapper (not served): carries an object across the SDK's
// binder boundary.
package e.f.b.b.f;

public class b {
    public final Object a;

    public b(Object object) {
        a = object;
    }
}
