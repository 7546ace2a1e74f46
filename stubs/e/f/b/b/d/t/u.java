// Stand-in for the Cast SDK's RequestTracker callback (obfuscated; not served).
package e.f.b.b.d.t;

public interface u {
    /** The request was replaced by a newer one. */
    void a(long requestId);

    /** The receiver answered the request. */
    void b(long requestId, int statusCode, Object data);
}
