/*
 * Forwards cast session events to BannerController. c and j make the given session current through
 * updateSession, i clears it and reports onSessionEnded, and the other callbacks only cast their
 * argument. The tracker hands this listener over together with d.class, and every callback casts
 * to d, so another session type would throw ClassCastException.
 */
package app.cast;

import android.app.Activity;
import android.content.Context;

import app.cast.session.d;
import app.cast.session.q;
import app.cast.session.s;

public class CastSessionListener implements s {
    public final BannerController controller;

    public CastSessionListener(BannerController BannerController) {
        this.controller = BannerController;
    }

    @Override
    public void c(q session, String sessionId) {
        d castSession = (d)session;
        Context context = controller.activity;
        // Invalidating the menu lets the activity rebuild it, so the cast button reflects the new
        // state; this happens only when the context is an Activity.
        if(context != null) {
            if(context instanceof Activity) {
                ((Activity)context).invalidateOptionsMenu();
            }
        }
        controller.updateSession(castSession);
    }

    @Override
    public void f(q session, int result) {

        d castSession = (d)session;
    }

    @Override
    public void g(q session, String sessionId) {

        d castSession = (d)session;
    }

    @Override
    public void h(q session, int error) {

        d castSession = (d)session;
    }

    @Override
    public void i(q session, int error) {

        d castSession = (d)session;
        Context context = controller.activity;
        if(context != null) {
            if(context instanceof Activity) {
                ((Activity)context).invalidateOptionsMenu();
            }
        }

        // The session is cleared directly rather than through updateSession, so
        // controlsHolder.remoteClient keeps the last client.
        controller.session = null;
        if(controller.listener != null) {
            controller.listener.onSessionEnded();
        }
    }

    @Override
    public void j(q session, boolean wasSuspended) {

        d castSession = (d)session;
        Context context = controller.activity;
        if(context != null) {
            if(context instanceof Activity) {
                ((Activity)context).invalidateOptionsMenu();
            }
        }
        controller.updateSession(castSession);
    }

    @Override
    public void l(q session, int error) {

        d castSession = (d)session;
    }

    @Override
    public void m(q session) {

        d castSession = (d)session;
    }

    @Override
    public void n(q session) {

        d castSession = (d)session;
    }
}
