// Stand-in for the Cast framework's binder wrapper of a CastStateListener (Google Play
// services, not served).
package app.cast.session;

public class i0 {
    public final e.f.b.b.d.s.e_2 a;

    public i0(e.f.b.b.d.s.e_2 listener) {
        this.a = listener;
    }
}
