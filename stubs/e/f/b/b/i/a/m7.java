// Stand-in for the Google Mobile Ads SDK's binder wrapper of an AdListener (obfuscated).
package e.f.b.b.i.a;

public class m7 {
    public final e.f.b.b.a.c a;

    public m7(e.f.b.b.a.c listener) {
        this.a = listener;
    }
}
