// Stand-in for the Cast SDK's LaunchOptions (obfuscated; Google Play services are not served).
package e.f.b.b.d;

public class g {
}
