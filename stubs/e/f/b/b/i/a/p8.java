// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

/** Feature checks: the stand-in service always reports its own start. */
public class p8 {
    public static final p8 a = new p8();
    public final Flag f = new Flag();
    /** The ad loader factory. */
    public final f8 c = new f8();

    public static class Flag {
        public Boolean a(Object flags) {
            return Boolean.TRUE;
        }
    }
}
