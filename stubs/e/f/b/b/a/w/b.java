// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.a.w;

/** Initialisation status. */
public interface b {
}
