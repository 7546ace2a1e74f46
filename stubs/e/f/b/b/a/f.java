// Stand-in for Mobile Ads' AdSize (obfuscated; Google Play services are not served).
package e.f.b.b.a;

public class f {
    /** BANNER, 320x50 dp. */
    public static final f a = new f(320, 50);
    /** SMART_BANNER: full width, height by screen. */
    public static final f g = new f(-1, -2);

    public final int width;
    public final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
