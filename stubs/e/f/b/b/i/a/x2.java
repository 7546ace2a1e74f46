// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

import android.content.Context;

/** The SDK's client singleton. */
public class x2 {
    public static x2 a;

    public void b(Context context, String appId) {
    }
}
