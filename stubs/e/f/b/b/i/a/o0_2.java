// Stand-in for the Google Mobile Ads SDK's parcel of native ad options (obfuscated).
package e.f.b.b.i.a;

public class o0_2 {
    public final e.f.b.b.a.u.c a;

    public o0_2(e.f.b.b.a.u.c options) {
        this.a = options;
    }
}
