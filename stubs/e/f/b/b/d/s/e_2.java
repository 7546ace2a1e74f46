// Stand-in for the Cast framework's CastStateListener (Google Play services, not served).
package e.f.b.b.d.s;

public interface e_2 {
    /** onCastStateChanged: 1 no devices available, 2 not connected, 3 connecting, 4 connected. */
    void a(int castState);
}
