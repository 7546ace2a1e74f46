// Stand-in for the Cast framework's CastSession (Google Play services, not served): a session
// with a cast "device" whose media player is the RemoteMediaClient stand-in, which records
// what it is asked to do.
package app.cast.session;

public class d extends q {
    public final e.f.b.b.d.s.v.h remoteMediaClient;
    public boolean connected = true;

    public d(String sessionId, String deviceName) {
        super(sessionId, deviceName);
        this.remoteMediaClient = new app.cast.notification.internal.h();
    }

    /** isConnected */
    public boolean c() {
        return connected;
    }

    /** getRemoteMediaClient; null once the session has ended. */
    public e.f.b.b.d.s.v.h k() {
        return connected ? remoteMediaClient : null;
    }
}
