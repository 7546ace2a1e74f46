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
}
