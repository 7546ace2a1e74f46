// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

/** The initialisation status: no ad adapter is ready. */
public class oa implements e.f.b.b.a.w.b {
    public oa(na manager) {
    }
}
