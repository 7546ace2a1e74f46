// Stand-in for the Cast framework's SessionManager (Google Play services, not served). Sessions
// are driven from outside (a test): startSession and endSession reach the listeners the code
// registered, as the real framework would when the user picks a Chromecast.
package app.cast.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class r {
    public static final e.f.b.b.d.t.b a = new e.f.b.b.d.t.b("SessionManager");

    public final Context context;
    public final c options;
    /** The ISessionManager binder. */
    public final w0_2 b_4 = new w0_2();
    private final List<s> listeners = new ArrayList<>();
    private d current;
    private int sessionCount;

    public r(Context context, c options) {
        this.context = context;
        this.options = options;
    }

    /** getCurrentCastSession */
    public d c() {
        return current;
    }

    /** addSessionManagerListener */
    public <T extends q> void a(s<T> listener, Class<T> type) {
        if (listener == null) {
            throw new IllegalArgumentException("SessionManagerListener can't be null");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** removeSessionManagerListener */
    public <T extends q> void e(s<T> listener, Class<T> type) {
        listeners.remove(listener);
    }

    /** The user picks the device: a new session starts and the listeners hear of it. */
    @SuppressWarnings("unchecked")
    public d startSession(String deviceName) {
        if (current != null) {
            endSession(0);
        }
        d session = new d("session-" + (++sessionCount), deviceName);
        b_4.setCastState(3);
        for (s listener : new ArrayList<>(listeners)) {
            listener.m(session);
        }
        current = session;
        b_4.setCastState(4);
        for (s listener : new ArrayList<>(listeners)) {
            listener.c(session, session.sessionId);
        }
        return session;
    }

    /** The session ends (the user stops casting or the device goes away). */
    @SuppressWarnings("unchecked")
    public void endSession(int error) {
        d session = current;
        if (session == null) {
            return;
        }
        for (s listener : new ArrayList<>(listeners)) {
            listener.n(session);
        }
        session.connected = false;
        current = null;
        b_4.setCastState(2);
        for (s listener : new ArrayList<>(listeners)) {
            listener.i(session, error);
        }
    }
}
