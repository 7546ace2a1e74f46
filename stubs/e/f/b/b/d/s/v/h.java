// Stand-in for the Cast framework's RemoteMediaClient (obfuscated; Google Play services are not
// served). Every command goes as a JSON message over the media control channel (e.f.b.b.d.t.o),
// whose far end is the stand-in cast "device": it keeps the media it was asked to load, the
// player state and the position, and records each command in order.
package e.f.b.b.d.s.v;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class h {
    /** The media control channel; its far end is the device. */
    public final e.f.b.b.d.t.o d;
    /** The queue callbacks. */
    public final List<a> i = new ArrayList<>();
    private final List<b> listeners = new ArrayList<>();

    public h() {
        d = new e.f.b.b.d.t.o(this);
    }

    /** RemoteMediaClient.Listener */
    public interface b {
        /** onMetadataUpdated */
        void a();

        /** onQueueStatusUpdated */
        void b();

        /** onStatusUpdated */
        void d();

        /** onPreloadStatusUpdated */
        void e();

        /** onSendingRemoteMediaRequest */
        void k();

        /** onAdBreakStatusUpdated */
        void o();
    }

    /** RemoteMediaClient.Callback, as the media queue uses it. */
    public abstract static class a {
        /** onQueueItemIdsChanged etc.: the item ids the receiver reported. */
        public abstract void b(int[] itemIds);
    }

    /** MediaChannelResult */
    public interface c extends e.f.b.b.e.m.h {
    }

    /** A request sent over the channel; its result arrives with the receiver's reply. */
    public abstract class g extends BasePendingResult<c> {
        /** The reply callback registered with the channel's trackers. */
        public e.f.b.b.d.t.u l;

        public g(boolean unused) {
            this.l = new z(this, h.this);
        }

        /** Sends the request. */
        public abstract void j() throws e.f.b.b.d.t.p;
    }

    /** A result carrying the receiver's reply. */
    public static class h_2 implements c {
        public final Status a;
        public final JSONObject b;
        public final Object c;

        public h_2(Status status, JSONObject customData, Object data) {
            this.a = status;
            this.b = customData;
            this.c = data;
        }

        @Override
        public Status m() {
            return a;
        }
    }

    /** Holds the client for results of messages sent on its behalf. */
    public static class e_2 {
        public final h this$0;

        public e_2(h owner) {
            this.this$0 = owner;
        }
    }

    /** A request that is complete from the start, with the given status. */
    public static class Completed extends BasePendingResult<c> {
        public Completed(Status status) {
            f(new h_2(status, null, null));
        }
    }

    /** Runs a request; a channel failure completes it with status 2100 (failed). */
    public static g B(g request) {
        try {
            request.j();
        } catch (e.f.b.b.d.t.p ex) {
            request.f(new h_2(new Status(2100, ex.getMessage()), null, null));
        }
        return request;
    }

    /** A pending result completed at once with this status code and message. */
    public static e.f.b.b.e.m.e_2<c> C(int statusCode, String message) {
        return new Completed(new Status(statusCode, message));
    }

    /** Whether the channel is connected to a receiver. */
    public boolean H() {
        return d.connected;
    }

    /** addListener */
    public void b(b listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** removeListener */
    public void w(b listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the receiver's status changed. */
    public void notifyStatusUpdated() {
        // Only onStatusUpdated is called, after every reply; the Cast SDK also calls the metadata,
        // queue and preload callbacks when a status arrives.
        for (b listener : new ArrayList<>(listeners)) {
            listener.d();
        }
    }

    /** getPlayerState: 1 idle, 2 playing, 3 paused, 4 buffering. */
    public int h() {
        return d.playerState;
    }

    /** hasMediaSession */
    public boolean o() {
        return d.media != null;
    }

    /** getApproximateStreamPosition, in milliseconds. */
    public long d() {
        return d.approximatePosition();
    }

    /** The media the receiver holds, or null. */
    public MediaInfo getMediaInfo() {
        return d.media;
    }

    /** load */
    public e.f.b.b.e.m.e_2<c> r(MediaInfo media, boolean autoplay, long position) {
        return B(new Command(this, "LOAD", media, autoplay, position));
    }

    /** play */
    public e.f.b.b.e.m.e_2<c> t() {
        return B(new u(this, null));
    }

    /** pause */
    public e.f.b.b.e.m.e_2<c> s() {
        return B(new t(this, null));
    }

    /** seek, to a position in milliseconds. */
    public e.f.b.b.e.m.e_2<c> y(long position) {
        return B(new Command(this, "SEEK", null, false, position));
    }

    /** LOAD and SEEK, sent the way the channel's other requests are. */
    static final class Command extends g {
        final h owner;
        final String type;
        final MediaInfo media;
        final boolean autoplay;
        final long position;

        Command(h owner, String type, MediaInfo media, boolean autoplay, long position) {
            owner.super(false);
            this.owner = owner;
            this.type = type;
            this.media = media;
            this.autoplay = autoplay;
            this.position = position;
        }

        @Override
        public void j() throws e.f.b.b.d.t.p {
            e.f.b.b.d.t.o channel = owner.d;
            long requestId = channel.b();
            JSONObject message = new JSONObject();
            try {
                message.put("requestId", requestId);
                message.put("type", type);
                message.put("currentTime", e.f.b.b.d.t.a.b(position));
                if (media != null) {
                    message.put("autoplay", autoplay);
                    message.put("media", media.toJson());
                } else {
                    message.put("mediaSessionId", channel.q());
                }
            } catch (JSONException ignored) {
            }
            // The device takes the media from this field, not from the message's JSON.
            channel.pendingMedia = media;
            channel.a(message.toString(), requestId, null);
            channel.k.c(requestId, this.l);
        }
    }
}
