// Stand-in for the Google Mobile Ads SDK's AdLoader.Builder start (obfuscated; Play services are
// not served): makes the builder for one ad unit.
package e.f.b.b.i.a;

import android.content.Context;

public class k8 {
    public final String adUnitId;

    public k8(f8 factory, Context context, String adUnitId, d3 adapterCreator) {
        this.adUnitId = adUnitId;
    }

    public z8 b(Context context, boolean unused) {
        return new z8(context, adUnitId);
    }
}
