// Stand-in for the Cast SDK's MediaQueueItem (obfuscated; Google Play services are not served):
// one item of a receiver's queue.
package e.f.b.b.d;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class m {
    public final MediaInfo media;
    public final boolean autoplay;
    public final double startTime;
    public int itemId;

    public m(MediaInfo media, boolean autoplay, double startTime) {
        if (media == null) {
            throw new IllegalArgumentException("media cannot be null.");
        }
        this.media = media;
        this.autoplay = autoplay;
        // The start time is not checked in this stub, unlike Cast's MediaQueueItem builder, which
        // rejects a negative start time.
        this.startTime = startTime;
    }

    /** toJson */
    public JSONObject H() {
        JSONObject json = new JSONObject();
        try {
            json.put("media", media.toJson());
            if (itemId != 0) {
                json.put("itemId", itemId);
            }
            json.put("autoplay", autoplay);
            json.put("startTime", startTime);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
