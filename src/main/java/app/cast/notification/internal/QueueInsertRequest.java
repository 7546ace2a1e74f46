/*
 * When run, calls the channel's l with this request's result holder, the given customData and
 * fixed arguments 0, -1L and 1. QueueUpdateRequest passes -1 where this passes 1.
 */
package app.cast.notification.internal;

import app.cast.notification.internal.h;

import org.json.JSONObject;

public final class QueueInsertRequest extends h.g {

  public QueueInsertRequest(h remoteClient , JSONObject paramJSONObject) {
    remoteClient.super(false);
    this.remoteClient=remoteClient;
    customData = paramJSONObject;
  }
  public final h remoteClient;
  public final JSONObject customData;

  @Override
  public final void j() throws e.f.b.b.d.t.p {

    e.f.b.b.d.t.o channel=remoteClient.d;
    channel.l(this.l, 0, -1L, null, 1, null, customData);
  }

}
