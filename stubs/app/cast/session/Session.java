// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: Session, whose ProxyStub serves it over a binder (SessionProxyStub).
package app.cast.session;

import android.os.Bundle;

import app.lib.platform.services.wrapper.WrappedObject;
import app.lib.platform.services.wrapper.WrappedObjectImpl;

public abstract class Session {
    public final String category;
    public final String sessionId;
    public final ProxyStub proxy = new ProxyStub(this);

    protected Session(String category, String sessionId) {
        this.category = category;
        this.sessionId = sessionId;
    }

    public abstract void start(Bundle routeInfoExtra);

    public abstract void resume(Bundle routeInfoExtra);

    public abstract void end(boolean stopCasting);

    public long getSessionRemainingTimeMs() {
        return 0L;
    }

    public void onStarting(Bundle routeInfoExtra) {
        start(routeInfoExtra);
    }

    public void onResuming(Bundle routeInfoExtra) {
        resume(routeInfoExtra);
    }

    /** The session wrapped for a binder. */
    public WrappedObject getWrappedObject() {
        return new WrappedObjectImpl<>(this);
    }

    public static class ProxyStub extends SessionProxyStub {
        public final Session session;

        public ProxyStub(Session session) {
            this.session = session;
        }
    }
}
