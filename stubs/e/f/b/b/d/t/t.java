// Stand-in for the Cast SDK's RequestTracker (obfuscated; not served): waits for the reply to one
// request id and hands it to the request's callback.
package e.f.b.b.d.t;

/**
 * No timeout here: an unanswered request waits forever, whereas the Cast SDK's tracker times it
 * out.
 */
public class t {
    private long requestId = -1;
    private u callback;

    /** Tracks a new request; a request still waiting is told it was replaced. */
    public synchronized void c(long requestId, u callback) {
        if (this.callback != null && this.requestId != requestId) {
            this.callback.a(this.requestId);
        }
        this.requestId = requestId;
        this.callback = callback;
    }

    /** The reply for a request id; other ids are ignored. Returns whether this tracker took it. */
    public boolean e(long requestId, int statusCode, Object data) {
        u target;
        synchronized (this) {
            if (callback == null || this.requestId != requestId) {
                return false;
            }
            target = callback;
            callback = null;
            this.requestId = -1;
        }
        target.b(requestId, statusCode, data);
        return true;
    }
}
