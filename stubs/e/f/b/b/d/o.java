// Stand-in for the Cast SDK's MediaStatus (obfuscated; Google Play services are not served).
package e.f.b.b.d;

public class o {
    /** The media session id. */
    public final long g;

    public o(long mediaSessionId) {
        this.g = mediaSessionId;
    }
}
