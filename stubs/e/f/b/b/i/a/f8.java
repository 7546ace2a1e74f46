// Stand-in for the Google Mobile Ads SDK's ad loader factory (obfuscated; Play services are not
// served).
package e.f.b.b.i.a;

public class f8 {
}
