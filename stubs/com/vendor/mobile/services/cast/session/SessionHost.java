// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: CastContext as the UI controllers see it; it reads the stand-in CastContext
// (app.cast.session.b).
package com.vendor.mobile.services.cast.session;

import android.content.Context;

public class SessionHost {
    private static SessionHost instance;
    public final app.cast.session.b castContext;
    private final Manager manager = new Manager();

    private SessionHost(Context context) {
        this.castContext = app.cast.session.b.c(context);
    }

    /**
     * Does not check the thread in this stub, unlike CastContext.getSharedInstance, which must be
     * called on the main thread.
     */
    public static synchronized SessionHost getInstance(Context context) {
        if (instance == null) {
            instance = new SessionHost(context);
        }
        return instance;
    }

    public Manager getSessionManager() {
        return manager;
    }

    public class Manager {
        private CastSession current;

        /** The current session, the same object while the underlying session stays. */
        public CastSession getCurrentSession() {
            app.cast.session.d session = castContext.b().c();
            if (session == null) {
                current = null;
            } else if (current == null || current.session != session) {
                current = new CastSession(session);
            }
            return current;
        }
    }
}
