// Stand-in for Mobile Ads' UnifiedNativeAd (obfuscated; Google Play services are not served).
package e.f.b.b.a.u;

public abstract class j {
    /** getBody */
    public abstract String a();

    /** getCallToAction */
    public abstract String b();

    /** getHeadline */
    public abstract String c();

    /** OnUnifiedNativeAdLoadedListener */
    public interface a {
        void a(j ad);
    }
}
