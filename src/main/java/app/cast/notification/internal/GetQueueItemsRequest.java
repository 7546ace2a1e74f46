/*
 * Sends a QUEUE_GET_ITEMS JSON message that asks for the given item ids, tagged with a new request
 * id and the current session id. This request's result holder is then stored under that id in
 * channel field y, so the reply can be matched to it.
 */
package app.cast.notification.internal;

import app.cast.notification.internal.h;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetQueueItemsRequest extends h.g {

  public GetQueueItemsRequest(h remoteClient, int[] itemIds) {
    remoteClient.super(true);
    this.remoteClient=remoteClient;
    this.itemIds = itemIds;
  }

  public final int[] itemIds;
  public final h remoteClient;

  @Override
  public final void j() throws e.f.b.b.d.t.p {
    e.f.b.b.d.t.o channel=remoteClient.d;
    int[] arrayOfInt=itemIds;e.f.b.b.d.t.u r = this.l;
    JSONObject localJSONObject = new JSONObject();
    long l = channel.b();
    try {
      localJSONObject.put("requestId", l);
      localJSONObject.put("type", "QUEUE_GET_ITEMS");
      localJSONObject.put("mediaSessionId", channel.q());
      JSONArray localJSONArray = new JSONArray();
      // Ids keep their array order; an empty array sends an empty itemIds list.
      for (int i : arrayOfInt)
        localJSONArray.put(i);
      localJSONObject.put("itemIds", localJSONArray);
    }
    catch (JSONException localJSONException) {
    }
    channel.a(localJSONObject.toString(), l, null);
    channel.y.c(l, r);
  }

}
