// Stand-in for the Google Mobile Ads SDK's binder wrapper of a native ad listener (obfuscated).
package e.f.b.b.i.a;

public class i2 {
    public final e.f.b.b.a.u.j.a a;

    public i2(e.f.b.b.a.u.j.a listener) {
        this.a = listener;
    }
}
