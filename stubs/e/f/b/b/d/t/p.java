// Stand-in for the Cast SDK's "no channel" exception (obfuscated; not served).
package e.f.b.b.d.t;

public class p extends Exception {
    public p(String message) {
        super(message);
    }
}
