/*
 * Ties cast session state to one activity, holding the current session d, the remote client taken
 * from it, the discovery hint built for the options menu, and a callback told when sessions start
 * or end. The constructor creates CastSessionListener and CastControlsHolder and registers an
 * ActivityLifecycleTracker and a CastSessionDelegate. Both the listener and the tracker feed new
 * sessions through updateSession. The empty constructor leaves every field null and serves
 * DisabledCastController.
 */
package app.cast;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;

import app.cast.session.b;
import app.cast.session.d;
import app.cast.session.f;
import app.cast.session.i0;
import app.cast.session.r;
import app.cast.session.s;
import app.cast.session.w0_2;
import cast.internal.b4;
import cast.internal.p;
import cast.internal.w8;

import video.player.vqplayer.R;

public class BannerController implements CastControlsHolder.CastControlsHolderListener {
    public Context activity;
    public d session;
    public CastControllerCallback listener;
    public f discoveryMenu;
    public CastControlsHolder controlsHolder;
    public s<d> sessionListener;

    public BannerController() {
    }

    public BannerController(Activity activity) {
        this.activity = activity;
        // Both objects exist before the tracker is registered, because its resume handling reads
        // sessionListener and updateSession writes into controlsHolder.
        this.sessionListener = new CastSessionListener(this);
        this.controlsHolder = new CastControlsHolder(this);
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        b castContext = b.c(activity);
        CastSessionDelegate delegate = new CastSessionDelegate(this);
        // registers the cast state listener with the session manager
        app.media.util.MediaUtils.checkMainThread("Must be called from the main thread.");
        r sessionManager = castContext.f_3;
        try {
            sessionManager.b_4.K0(new i0(delegate));
        } catch (RemoteException ex) {
            e.f.b.b.d.t.b logger = r.a;
            Object[] args = {"addCastStateListener", w0_2.class.getSimpleName()};
            if (logger.b()) {
                logger.a("Unable to call %s on %s.", args);
            }
        }
    }

    public interface CastControllerCallback {
        void onSessionEnded();

        void onSessionStarted();
    }

    public void setupMenu(Menu menu) {
        Context context = this.activity;
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).getMenuInflater().inflate(R.menu.casty_discovery, menu);
                Context routeActivity = this.activity;
                if (routeActivity != null) {
                    e.f.b.b.d.s.a.a(routeActivity, menu, R.id.casty_media_route_menu_item);
                }

                MenuItem item = menu.findItem(R.id.casty_media_route_menu_item);
                f.a builder = new f.a((Activity) this.activity, item);
                builder.c = builder.a.getResources().getString(R.string.introcst);
                builder.d = true;

                w8.a(b4.INSTRUCTIONS_VIEW);
                // Until this runs discoveryMenu is null, and CastSessionDelegate shows the hint
                // only when it is set; nothing is built when activity is not an Activity.
                discoveryMenu = new p(builder);
            }
        }
    }

    public CastControlsHolder getControlsHolder() {
        return this.controlsHolder;
    }

    public boolean isConnected() {
        // This is true only while a session is held and its c() returns true.
        return this.session != null && this.session.c();
    }

    public void setListener(CastControllerCallback listener) {
        this.listener = listener;
    }

    public final void updateSession(d session) {
        // The tracker calls this on resume, and the listener calls it from c and j. There is no
        // null check, so callers must pass a non-null session, and onSessionStarted fires on every
        // call.
        this.session = session;
        this.controlsHolder.remoteClient = session.k();
        if (this.listener != null) {
            this.listener.onSessionStarted();
        }
    }
}
