// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: CastSession as the UI controllers see it: the connected session, its volume listeners and
// its mute state, taken from the session manager's current session.
package com.vendor.mobile.services.cast.session;

import com.vendor.mobile.services.cast.callbacks.Listener;

import java.util.ArrayList;
import java.util.List;

public class CastSession {
    public final app.cast.session.d session;
    public final List<Listener> listeners = new ArrayList<>();
    private boolean muted;

    public CastSession(app.cast.session.d session) {
        this.session = session;
    }

    public boolean isConnected() {
        return session.c();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMute(boolean mute) {
        // Sets only a local flag and calls the listeners at once in this stub, unlike Cast, which
        // sends the mute to the receiver and reports the change later.
        muted = mute;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onVolumeChanged();
        }
    }
}
