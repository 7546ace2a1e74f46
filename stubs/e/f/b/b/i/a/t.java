// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

import android.content.Context;

/** Feature flags of the SDK, read by p8. */
public class t {
    public static Object d_3;

    public static void a(Context context) {
    }
}
