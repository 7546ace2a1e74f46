// Stand-in for Mobile Ads' AdLoader (obfuscated; Google Play services are not served): built from
// the loader builder's settings; each request ends in "no fill".
package e.f.b.b.a;

import android.content.Context;

public class d extends com.google.android.gms.ads.AdLoader {
    public d(Context context, e.f.b.b.i.a.z8.Built settings) {
        super(context, settings.adListener);
    }

    /** loadAd */
    public void a(e_2 request) {
        loadAd(request);
    }
}
