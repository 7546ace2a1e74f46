// Stand-in for Mobile Ads' AdView, a banner (obfuscated; Google Play services are not served).
// No ad server is reached: loading ends in the listener's failure callback ("no fill") and the
// view stays empty.
package e.f.b.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class h extends FrameLayout {
    private f adSize;
    private String adUnitId;
    private c adListener;
    private boolean destroyed;

    public h(Context context) {
        super(context);
    }

    public void setAdSize(f size) {
        this.adSize = size;
    }

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    public void setAdListener(c listener) {
        this.adListener = listener;
    }

    /** destroy */
    public void a() {
        destroyed = true;
        removeAllViews();
    }

    /** loadAd */
    public void b(e_2 request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // Never requests an ad in this stub: it posts a no-fill failure to the listener on the
        // main thread, where the SDK loads a banner and reports the real outcome.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.c(com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
