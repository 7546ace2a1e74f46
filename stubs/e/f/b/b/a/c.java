// Stand-in for Mobile Ads' AdListener (obfuscated; Google Play services are not served). Each
// callback does nothing unless a subclass overrides it, as in the SDK.
package e.f.b.b.a;

public abstract class c {
    /** onAdLoaded */
    public void g() {
        // Logs in this stub, unlike the SDK's AdListener, whose callbacks are empty.
        android.util.Log.d("Ads", "ad loaded");
    }

    /** onAdFailedToLoad: 0 internal error, 1 invalid request, 2 network error, 3 no fill. */
    public void c(int errorCode) {
        android.util.Log.d("Ads", "ad failed to load: " + errorCode);
    }
}
