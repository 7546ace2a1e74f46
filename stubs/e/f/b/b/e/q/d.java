// Stand-in for the Google Mobile Ads SDK's logger (Play services, not served).
package e.f.b.b.e.q;

import android.util.Log;

public class d {
    public static void j5(String message) {
        Log.w("Ads", message);
    }

    public static void f5(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void d5(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    /** Firebase Remote Config's get(key): the value of a parameter. */
    public static e.f.c.o.k z0(e.f.c.o.g remoteConfig, String key) {
        // An unknown key gives null; Remote Config returns a static default value.
        return remoteConfig.h.get(key);
    }
}
