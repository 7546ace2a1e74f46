// Stand-in for the Google Mobile Ads SDK's IAdLoaderBuilder (obfuscated; Play services are not
// served): collects the native ad listener, the ad listener and the options.
package e.f.b.b.i.a;

import android.content.Context;
import android.os.RemoteException;

public class z8 {
    public final Context context;
    public final String adUnitId;
    private i2 nativeListener;
    private m7 adListener;
    private o0_2 options;

    public z8(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** forUnifiedNativeAd */
    public void x0(i2 listener) throws RemoteException {
        this.nativeListener = listener;
    }

    /** withNativeAdOptions */
    public void D1(o0_2 options) throws RemoteException {
        this.options = options;
    }

    /** withAdListener */
    public void V0(m7 listener) throws RemoteException {
        this.adListener = listener;
    }

    /** build */
    public Built e2() throws RemoteException {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new RemoteException("No ad unit id");
        }
        return new Built(nativeListener != null ? nativeListener.a : null,
                adListener != null ? adListener.a : null, options != null ? options.a : null);
    }

    /** The built loader's settings. */
    public static class Built {
        public final e.f.b.b.a.u.j.a nativeListener;
        public final e.f.b.b.a.c adListener;
        public final e.f.b.b.a.u.c options;

        public Built(e.f.b.b.a.u.j.a nativeListener, e.f.b.b.a.c adListener, e.f.b.b.a.u.c options) {
            this.nativeListener = nativeListener;
            this.adListener = adListener;
            this.options = options;
        }
    }
}
