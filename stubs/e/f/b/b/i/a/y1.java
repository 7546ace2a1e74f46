// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd implementation (obfuscated; Play
// services are not served): the ad's texts and icon.
package e.f.b.b.i.a;

import android.graphics.drawable.Drawable;

public class y1 extends e.f.b.b.a.u.j {
    public final String headline;
    public final String body;
    public final String callToAction;
    /** The icon, or null. */
    public final Icon c;

    public y1(String headline, String body, String callToAction, Drawable icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.c = icon != null ? new Icon(icon) : null;
    }

    @Override
    public String a() {
        return body;
    }

    @Override
    public String b() {
        return callToAction;
    }

    @Override
    public String c() {
        return headline;
    }

    public static class Icon {
        public final Drawable b_4;

        public Icon(Drawable drawable) {
            this.b_4 = drawable;
        }
    }
}
