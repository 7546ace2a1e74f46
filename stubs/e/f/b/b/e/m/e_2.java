// Stand-in for Play services' PendingResult (obfuscated; not served).
package e.f.b.b.e.m;

public abstract class e_2<R extends h> {
    /** setResultCallback */
    public abstract void b(i<? super R> callback);
}
