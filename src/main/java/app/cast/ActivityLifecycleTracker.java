/*
 * Keeps a BannerController in step with the cast session while its own activity is resumed, paused
 * and destroyed. The BannerController constructor registers it on the application, and only
 * callbacks for the activity stored in controller.activity act, compared by identity. On resume it
 * reconciles controller.session with the d returned by b.c(activity).b().c() and then passes
 * sessionListener to a(...). On pause it passes the same listener to e(...), and on destroy it
 * unregisters itself.
 */
package app.cast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.cast.session.b;
import app.cast.session.d;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final BannerController controller;

    public ActivityLifecycleTracker(BannerController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // Every activity of the app reaches this callback, so the identity check limits the
            // work to the controller's own activity.
            if (controller.activity == activity) {
                // sync with the session that may have changed while paused
                try {
                    d current = b.c(controller.activity).b().c();
                    d session = controller.session;
                    // There are four cases: nothing held and one current starts it, one held and
                    // none current clears it and reports onSessionEnded, a different object
                    // replaces it through updateSession, and the same object leaves everything as
                    // it is.
                    if (session == null) {
                        if (current != null) {
                            controller.updateSession(current);
                        }
                    } else if (current == null) {
                        controller.session = null;
                        BannerController.CastControllerCallback listener = controller.listener;
                        if (listener != null) {
                            listener.onSessionEnded();
                        }
                    } else if (current != session) {
                        controller.updateSession(current);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This has its own try, so a failure while reconciling does not skip handing the
                // listener over.
                try {
                    b.c(controller.activity).b().a(controller.sessionListener, d.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (controller.activity == activity) {
            try {
                b.c(controller.activity).b().e(controller.sessionListener, d.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (controller.activity == activity) {
                // Unregistering drops the application's reference to this tracker, and through
                // controller to the destroyed activity.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
