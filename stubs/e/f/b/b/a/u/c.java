// Stand-in for Mobile Ads' NativeAdOptions (obfuscated; Google Play services are not served).
package e.f.b.b.a.u;

public class c {
    /** Where the AdChoices icon goes: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public final int adChoicesPlacement;

    public c(int adChoicesPlacement) {
        this.adChoicesPlacement = adChoicesPlacement;
    }

    /** NativeAdOptions.Builder */
    public static class a {
        /** adChoicesPlacement */
        public int e = 1;

        public c a() {
            return new c(e);
        }
    }
}
