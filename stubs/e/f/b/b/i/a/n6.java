// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

import android.os.Handler;
import android.os.Looper;

/** The SDK's main-thread handler. */
public class n6 {
    public static final Handler a = new Handler(Looper.getMainLooper());
}
