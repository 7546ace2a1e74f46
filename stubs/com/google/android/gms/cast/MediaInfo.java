// Stand-in for the Cast SDK's MediaInfo (Google Play services, not served): what a receiver is
// asked to play.
package com.google.android.gms.cast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MediaInfo {
    /** contentId */
    public final String a;
    /** streamType: 0 none, 1 buffered, 2 live; -1 unset. */
    public int g;
    /** contentType (MIME) */
    public String h;
    /** metadata */
    public e.f.b.b.d.j i;
    public long duration;

    public MediaInfo(String contentId, int streamType, String contentType, e.f.b.b.d.j metadata, long duration,
                     List<?> mediaTracks, Object textTrackStyle, String customDataJson, List<?> adBreaks,
                     List<?> adBreakClips, String entity, Object vastAdsRequest, long startAbsoluteTime,
                     String atvEntity, String contentUrl) {
        // Only the content id, stream type, content type, metadata and duration are kept, and
        // every other argument is dropped. The Cast SDK's MediaInfo keeps them and writes them,
        // such as tracks and custom data, into its JSON.
        this.a = contentId;
        this.g = streamType;
        this.h = contentType;
        this.i = metadata;
        this.duration = duration;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", a);
            json.put("streamType", g == 2 ? "LIVE" : g == 1 ? "BUFFERED" : "NONE");
            if (h != null) {
                json.put("contentType", h);
            }
            if (i != null) {
                JSONObject meta = new JSONObject();
                meta.put("metadataType", i.j);
                for (String key : i.i.keySet()) {
                    meta.put(key, i.i.getString(key));
                }
                JSONArray images = new JSONArray();
                for (e.f.b.b.e.n.a image : i.h) {
                    images.put(new JSONObject().put("url", image.a.toString()));
                }
                meta.put("images", images);
                json.put("metadata", meta);
            }
            if (duration >= 0) {
                json.put("duration", duration / 1000.0);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
