// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

import android.content.Context;

/** Listener for the adapters' start; no adapter is present. */
public class ma {
    public ma(na manager, Context context) {
    }
}
