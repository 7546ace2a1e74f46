/*
 * Keeps a mute ImageView's enabled, selected and description state in line with the current cast
 * session. Session callbacks drive updateState, which reads the current session from SessionHost.
 * A MuteListener is added to a session's listeners on connect and removed from the current session
 * on end.
 */
package cast.internal;

import android.content.Context;
import android.widget.ImageView;

import com.vendor.mobile.services.cast.callbacks.Listener;
import com.vendor.mobile.services.cast.session.CastSession;
import com.vendor.mobile.services.cast.session.SessionHost;
import com.vendor.mobile.services.cast.session.Strings;
import com.vendor.mobile.services.cast.session.media.ui.UiController;

import java.util.Objects;

import support.core.util.Checks;

/**
 * An object that updates an ImageView to show the correct state of a mute button.
 */
public final class MuteButton extends UiController {

    public final String muteText;
    public final String unmuteText;
    public final Context appContext;
    public final ImageView muteImage;
    public Listener listener;

    public MuteButton(ImageView view, Context context) {
        muteImage = view;
        // Only the application context is kept, and the two strings are resolved from it once.
        appContext = context.getApplicationContext();
        muteText = appContext.getString(Strings.cast_mute);
        unmuteText = appContext.getString(Strings.cast_unmute);
        // The button starts disabled until a connected session with a media session enables it.
        muteImage.setEnabled(false);
        listener = null;
    }

    @Override
    public final void onStatusUpdated() {
        updateState();
    }

    @Override
    public final void onRequestStarted() {
        // Requests in flight disable the button; the next status update runs updateState, which
        // may enable it again.
        muteImage.setEnabled(false);
    }

    @Override
    public final void onSessionConnected(CastSession session) {
        // The listener is created once and reused, so the same instance is added and later removed
        // across reconnects.
        if (listener == null) {
            listener = new MuteListener(this);
        }
        super.onSessionConnected(session);
        Objects.requireNonNull(session);
        Checks.checkMainThread("Must be called from the main thread.");
        if (listener != null) {
            session.listeners.add(listener);
        }
        updateState();
    }

    @Override
    public final void onSessionEnded() {
        muteImage.setEnabled(false);
        // The listener is removed from whatever session the manager now reports as current, which
        // may be null; in that case nothing is removed.
        CastSession session = SessionHost.getInstance(appContext).getSessionManager().getCurrentSession();
        if (session != null && listener != null) {
            Checks.checkMainThread("Must be called from the main thread.");
            session.listeners.remove(listener);
        }
        remoteClient = null;
    }

    public final void updateState() {
        CastSession session = SessionHost.getInstance(appContext).getSessionManager().getCurrentSession();
        // A missing or unconnected session disables the button and leaves its selected state and
        // description unchanged.
        if (session == null || !session.isConnected()) {
            muteImage.setEnabled(false);
            return;
        }
        if (remoteClient != null && remoteClient.hasMediaSession()) {
            muteImage.setEnabled(true);
        } else {
            muteImage.setEnabled(false);
        }

        // The selected state mirrors the session's mute flag, so the image can show the muted
        // look.
        boolean muted = session.isMuted();
        muteImage.setSelected(muted);
        // A muted session offers the unmute action, otherwise the mute action
        muteImage.setContentDescription(muted ? unmuteText : muteText);
    }
}
