// Stand-in for Mobile Ads' AdRequest (obfuscated; Google Play services are not served).
package e.f.b.b.a;

public class e_2 extends com.google.android.gms.ads.AdRequest {
    /** AdRequest.Builder */
    public static class a {
        /** build */
        public e_2 a() {
            return new e_2();
        }
    }
}
