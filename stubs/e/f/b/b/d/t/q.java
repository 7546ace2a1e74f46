// Stand-in for the Cast SDK's queue item ids listener (obfuscated; not served).
package e.f.b.b.d.t;

public interface q {
    void a(int[] itemIds);
}
