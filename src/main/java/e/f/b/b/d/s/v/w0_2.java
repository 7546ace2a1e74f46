/*
 * Sends a SKIP_AD command with a fresh request id and the session id from channel.q(), then ties
 * the callback to that id on tracker B. A JSONException is not ignored here: its message is
 * formatted into an error text passed to a_4.a, and the message is sent anyway.
 */
package e.f.b.b.d.s.v;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class w0_2 extends h.g {
    public final h o;

    public w0_2(h owner) {
        owner.super(false);
        o = owner;
    }

    @Override
    public final void j() throws e.f.b.b.d.t.p {
        e.f.b.b.d.t.o channel = o.d;
        e.f.b.b.d.t.u callback = this.l;
        JSONObject message = new JSONObject();
        long requestId = channel.b();
        try {
            message.put("requestId", requestId);
            message.put("type", "SKIP_AD");
            message.put("mediaSessionId", channel.q());
        } catch (JSONException exception) {
            channel.a_4.a(String.format(Locale.ROOT, "Error creating SkipAd message: %s", exception.getMessage()));
        }
        channel.a(message.toString(), requestId, null);
        channel.B.c(requestId, callback);
    }
}
