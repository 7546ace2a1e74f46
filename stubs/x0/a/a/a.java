// Stand-in for a constant of the Google Mobile Ads SDK (not served), read at start and unused.
package x0.a.a;

public class a {
    public static int a;
}
