/*
 * Sends a GET_STATUS request with a fresh request id and ties the callback to that id on tracker
 * q. Unlike the play and pause requests, the session id is read from the stored status rather than
 * from channel.q(), and j() declares no checked exception.
 */
package e.f.b.b.d.s.v;

import org.json.JSONException;
import org.json.JSONObject;

public final class v0_2 extends h.g {
    public final h o;

    public v0_2(h owner) {
        owner.super(false);
        o = owner;
    }

    @Override
    public final void j() {
        e.f.b.b.d.t.o channel = o.d;
        e.f.b.b.d.t.u callback = this.l;
        JSONObject message = new JSONObject();
        long requestId = channel.b();
        try {
            message.put("requestId", requestId);
            message.put("type", "GET_STATUS");
            e.f.b.b.d.o mediaStatus = channel.g;
            // the session id is only sent once a status is known
            if (mediaStatus != null) {
                message.put("mediaSessionId", mediaStatus.g);
            }
        } catch (JSONException ignored) {
        }
        channel.a(message.toString(), requestId, null);
        channel.q.c(requestId, callback);
    }
}
