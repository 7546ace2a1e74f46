// Stand-in for the Cast SDK's MediaControlChannel (obfuscated; Google Play services are not
// served). Its far end is the stand-in cast "device": each message is applied to the device's
// state (media, player state, position, queue) and recorded in `commands`; the reply comes back
// on the main looper to the tracker that waits for that request id, as a receiver's would.
package e.f.b.b.d.t;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies each message to fields kept in this object and answers on the main looper, where the
 * Cast SDK's channel sends it to a receiver and waits for its reply.
 */
public class o extends y {
    public final e.f.b.b.d.s.v.h owner;
    public final b a_4 = new b("MediaControlChannel");
    /** Trackers: queue load, load/pause/seek, play, status, queue item ids, queue items, skip ad. */
    public final t j = tracker();
    public final t k = tracker();
    public final t l = tracker();
    public final t q = tracker();
    public final t x = tracker();
    public final t y = tracker();
    public final t B = tracker();
    /** The last media status, null before anything is loaded. */
    public e.f.b.b.d.o g;

    // The device.
    public boolean connected = true;
    public MediaInfo media;
    public MediaInfo pendingMedia;
    public int playerState = 1;
    public long positionMs;
    private long positionAt = System.currentTimeMillis();
    public final List<JSONObject> queue = new ArrayList<>();
    public int queueIndex = -1;
    /** Each command the device was sent, in order, e.g. "LOAD http://...", "PLAY", "SEEK 1000". */
    public final List<String> commands = new ArrayList<>();

    private long nextRequestId = 1;
    private long sessionCount;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public o(e.f.b.b.d.s.v.h owner) {
        this.owner = owner;
    }

    /** A new request id. */
    public synchronized long b() {
        return nextRequestId++;
    }

    /** The media session id; throws when nothing is loaded. */
    public long q() throws p {
        if (g == null) {
            throw new p("No current media session");
        }
        return g.g;
    }

    public long approximatePosition() {
        if (playerState == 2) {
            return positionMs + (System.currentTimeMillis() - positionAt);
        }
        return positionMs;
    }

    private void setPosition(long position) {
        positionMs = Math.max(0, position);
        positionAt = System.currentTimeMillis();
    }

    /** Sends a message to the device. */
    public void a(String message, long requestId, String destinationId) {
        // While disconnected, every message is answered with status 2100 and changes nothing.
        if (!connected) {
            reply(requestId, 2100, null);
            return;
        }
        Object data = null;
        int status = 0;
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            // The device keeps milliseconds, truncated: a currentTime of 1.5 seconds becomes 1500,
            // and a message without currentTime gives -1.
            long time = json.has("currentTime") ? (long) (json.getDouble("currentTime") * 1000) : -1L;
            switch (type) {
                case "LOAD":
                    // The media comes from pendingMedia, which the sender sets; the JSON "media"
                    // field is never read.
                    media = pendingMedia;
                    pendingMedia = null;
                    commands.add("LOAD " + (media != null ? media.a : ""));
                    g = new e.f.b.b.d.o(++sessionCount);
                    setPosition(Math.max(0, time));
                    // A LOAD without an autoplay field starts playing (2); autoplay false leaves
                    // it paused (3).
                    playerState = json.optBoolean("autoplay", true) ? 2 : 3;
                    break;
                case "PLAY":
                    commands.add("PLAY");
                    setPosition(approximatePosition());
                    playerState = media != null ? 2 : playerState;
                    break;
                case "PAUSE":
                    commands.add("PAUSE");
                    setPosition(approximatePosition());
                    playerState = media != null ? 3 : playerState;
                    break;
                case "SEEK":
                    commands.add("SEEK " + time);
                    setPosition(time);
                    break;
                case "GET_STATUS":
                    commands.add("GET_STATUS");
                    break;
                case "SKIP_AD":
                    commands.add("SKIP_AD");
                    break;
                case "QUEUE_LOAD": {
                    commands.add("QUEUE_LOAD");
                    queue.clear();
                    JSONArray items = json.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // Item ids are renumbered 1, 2, 3… in list order, replacing any ids the
                        // sender gave.
                        item.put("itemId", i + 1);
                        queue.add(item);
                    }
                    queueIndex = json.optInt("startIndex", 0);
                    g = new e.f.b.b.d.o(++sessionCount);
                    setPosition(Math.max(0, time));
                    playerState = 2;
                    break;
                }
                case "QUEUE_UPDATE": {
                    int jump = json.optInt("jump", 0);
                    commands.add("QUEUE_UPDATE " + jump);
                    if (!queue.isEmpty()) {
                        // The index is clamped to the queue: with three items at index 2, a jump
                        // of +5 stays at 2 and a jump of -5 goes to 0.
                        queueIndex = Math.max(0, Math.min(queue.size() - 1, queueIndex + jump));
                        setPosition(0);
                    }
                    break;
                }
                case "QUEUE_GET_ITEM_IDS": {
                    commands.add("QUEUE_GET_ITEM_IDS");
                    int[] ids = new int[queue.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = queue.get(i).optInt("itemId");
                    }
                    data = ids;
                    break;
                }
                case "QUEUE_GET_ITEMS": {
                    commands.add("QUEUE_GET_ITEMS");
                    JSONArray found = new JSONArray();
                    JSONArray wanted = json.optJSONArray("itemIds");
                    for (JSONObject item : queue) {
                        for (int i = 0; wanted != null && i < wanted.length(); i++) {
                            if (wanted.getInt(i) == item.optInt("itemId")) {
                                found.put(item);
                            }
                        }
                    }
                    data = new s(null, found);
                    break;
                }
                default:
                    commands.add(type);
                    // Unknown types are still recorded, then answered with status 2001.
                    status = 2001;
            }
        } catch (JSONException ex) {
            a_4.a("Invalid message: %s", ex.getMessage());
            status = 2001;
        }
        reply(requestId, status, data);
    }

    /** queueUpdate: moves within the queue by jump items. */
    public void l(u callback, int jump, long currentTime, e.f.b.b.d.m[] items, int repeatMode, Integer startIndex, org.json.JSONObject customData) throws p {
        long requestId = b();
        JSONObject message = new JSONObject();
        try {
            message.put("requestId", requestId);
            message.put("type", "QUEUE_UPDATE");
            message.put("mediaSessionId", q());
            if (jump != 0) {
                message.put("jump", jump);
            }
            if (customData != null) {
                message.put("customData", customData);
            }
        } catch (JSONException ignored) {
        }
        a(message.toString(), requestId, null);
        k.c(requestId, callback);
    }

    private void reply(final long requestId, final int statusCode, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first tracker waiting for this id gets the reply; listeners hear a
                // status update even when no tracker took it.
                for (t tracker : d_3) {
                    if (tracker.e(requestId, statusCode, data)) {
                        break;
                    }
                }
                owner.notifyStatusUpdated();
            }
        });
    }
}
