// Stand-in for Mobile Ads' InterstitialAd (Google Play services, not served). No ad server is
// reached: a load ends without an ad, so isLoaded stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    public final Context context;
    private String adUnitId;
    private boolean loaded;
    private int requests;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        // No ad server: each request ends at once without an ad (no fill).
        requests++;
        // The load never succeeds and no AdListener is called, so isLoaded stays false. In the
        // SDK, a filled load sets it to true.
        loaded = false;
    }

    /** How many loads were asked for. */
    public int getRequestCount() {
        return requests;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            Log.w("Ads", "The interstitial has not loaded.");
        }
    }
}
