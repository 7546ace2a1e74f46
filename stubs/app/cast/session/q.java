// Stand-in for the Cast framework's Session (Google Play services, not served): a session with
// a receiver device, identified by its id.
package app.cast.session;

public abstract class q {
    public final String sessionId;
    public final String deviceName;

    protected q(String sessionId, String deviceName) {
        this.sessionId = sessionId;
        this.deviceName = deviceName;
    }
}
