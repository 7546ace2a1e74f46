// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: UIController, bound to the session's media client.
package com.vendor.mobile.services.cast.session.media.ui;

import com.google.android.gms.cast.MediaInfo;
import com.vendor.mobile.services.cast.session.CastSession;

public abstract class UiController {
    public Client remoteClient;

    public void onStatusUpdated() {
        // Logs in this stub, unlike Cast's UIController, whose callbacks do nothing unless
        // overridden.
        android.util.Log.d("Cast", "status updated");
    }

    public void onRequestStarted() {
        android.util.Log.d("Cast", "request started");
    }

    public void onSessionConnected(CastSession session) {
        e.f.b.b.d.s.v.h client = session.session.k();
        remoteClient = client != null ? new Client(client) : null;
    }

    public void onSessionEnded() {
        remoteClient = null;
    }

    /** The session's RemoteMediaClient as the controllers read it. */
    public static class Client {
        public final e.f.b.b.d.s.v.h client;

        public Client(e.f.b.b.d.s.v.h client) {
            this.client = client;
        }

        public boolean hasMediaSession() {
            return client.o();
        }

        public Status getStatus() {
            // Always returns a Status in this stub, unlike RemoteMediaClient.getMediaStatus, which
            // returns null when there is no media status.
            return new Status(client.getMediaInfo());
        }
    }

    /** MediaStatus: the media on the receiver. */
    public static class Status {
        public final MediaInfo mediaInfo;

        public Status(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
        }
    }
}
