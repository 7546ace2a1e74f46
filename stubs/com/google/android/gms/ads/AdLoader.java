// Stand-in for Mobile Ads' AdLoader (Google Play services, not served). No ad server is reached:
// each request ends in the listener's failure callback with "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    public final Context context;
    public final e.f.b.b.a.c listener;

    public AdLoader(Context context, e.f.b.b.a.c listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Every request fails with "no fill" on the main thread. The Mobile Ads SDK would ask the
        // ad server and could also succeed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.c(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
