// Stand-in for Play services' ResultCallback (obfuscated; not served).
package e.f.b.b.e.m;

public interface i<R extends h> {
    /** onResult */
    void a(R result);
}
