/*
 * Sends a QUEUE_GET_ITEM_IDS JSON message over the client's channel d, tagged with a new request
 * id from channel.b() and the session id from channel.q(). It then stores this request's result
 * holder l under that id in channel field x, so the reply can be matched to it.
 */
package app.cast.notification.internal;

import app.cast.notification.internal.h;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetQueueItemIdsRequest extends h.g {

  public GetQueueItemIdsRequest(h remoteClient) {
    remoteClient.super(true);
    this.remoteClient=remoteClient;
  }

  public final h remoteClient;

  @Override
  public final void j() throws e.f.b.b.d.t.p {

    e.f.b.b.d.t.o channel=remoteClient.d;e.f.b.b.d.t.u r = this.l;
    JSONObject localJSONObject = new JSONObject();
    long l = channel.b();
    try {
      localJSONObject.put("requestId", l);
      localJSONObject.put("type", "QUEUE_GET_ITEM_IDS");
      localJSONObject.put("mediaSessionId", channel.q());
    } catch (JSONException localJSONException) {
    }
    channel.a(localJSONObject.toString(), l, null);
    channel.x.c(l, r);
  }

}
