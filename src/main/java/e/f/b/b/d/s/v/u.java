/*
 * Sends a PLAY command built the same way as the pause request: a fresh request id, the session id
 * from channel.q() and any non-null custom data go into one JSON message. The only other
 * difference is that the callback is tied to that id on tracker l rather than k.
 */
package e.f.b.b.d.s.v;

import org.json.JSONException;
import org.json.JSONObject;

public final class u extends h.g {
    public final h p;
    public final JSONObject o;

    public u(h owner, JSONObject customData) {
        owner.super(false);
        p = owner;
        o = customData;
    }

    @Override
    public final void j() throws e.f.b.b.d.t.p {
        e.f.b.b.d.t.o channel = p.d;
        e.f.b.b.d.t.u callback = this.l;
        JSONObject customData = o;
        JSONObject message = new JSONObject();
        long requestId = channel.b();
        try {
            message.put("requestId", requestId);
            message.put("type", "PLAY");
            message.put("mediaSessionId", channel.q());
            if (customData != null) {
                message.put("customData", customData);
            }
        } catch (JSONException ignored) {
        }
        channel.a(message.toString(), requestId, null);
        // the reply to this request id is routed to the callback
        channel.l.c(requestId, callback);
    }
}
