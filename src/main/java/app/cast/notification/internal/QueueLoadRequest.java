/*
 * Checks a queue-load request and sends it as a QUEUE_LOAD JSON message over the client's channel
 * d. The constructor only stores the items, start index, repeat mode, start position and custom
 * data. All checks run in j before any message is built. The result holder is stored under the new
 * request id in channel field j. The JSON then gets the encoded items, the repeat mode name,
 * startIndex, an optional currentTime and optional customData.
 */
package app.cast.notification.internal;

import app.cast.notification.internal.h;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueueLoadRequest extends h.g {

  public QueueLoadRequest(h remoteClient, e.f.b.b.d.m[] paramArrayOfMediaItem, int paramStartIndex, int paramRepeatMode, long paramLong, JSONObject paramJSONObject) {
    remoteClient.super(false);
    this.remoteClient=remoteClient;
    items = paramArrayOfMediaItem;
    startIndex = paramStartIndex;
    repeatMode = paramRepeatMode;
    playPosition = paramLong;
    customData = paramJSONObject;
  }
  public final h remoteClient;
  public final e.f.b.b.d.m[] items;
  public final int startIndex;
  public final int repeatMode;
  public final long playPosition;
  public final JSONObject customData;

  @Override
  public final void j() {
e.f.b.b.d.t.o channel=remoteClient.d;
e.f.b.b.d.t.u paramResultHolder=this.l;
e.f.b.b.d.m[] paramArrayOfMediaItem=items;
int index=startIndex;
int mode=repeatMode;
long paramLong=playPosition;
JSONObject paramJSONObject=customData;

    if ((paramArrayOfMediaItem == null) || (paramArrayOfMediaItem.length == 0)) {
      throw new IllegalArgumentException("items must not be null or empty.");
    }
    // startIndex must point into items: with 3 items, 0 to 2 pass and 3 or -1 throw.
    if ((index < 0) || (index >= paramArrayOfMediaItem.length))
      throw new IllegalArgumentException(new StringBuilder(31).append("Invalid startIndex: ").append(index).toString());
    // -1 is the only negative position allowed and means no start time is sent; for example -5
    // throws, while -1 leaves currentTime out below.
    if ((paramLong != -1L) && (paramLong < 0L)) {
      throw new IllegalArgumentException(new StringBuilder(54).append("playPosition can not be negative: ").append(paramLong).toString());
    }
    JSONObject localJSONObject = new JSONObject();
    long l = channel.b();
    // The holder is stored under the request id before the message is built, and sent afterwards.
    channel.j.c(l, paramResultHolder);
    try {
      localJSONObject.put("requestId", l);
      localJSONObject.put("type", "QUEUE_LOAD");
      JSONArray localJSONArray = new JSONArray();
      for (int i = 0; i < paramArrayOfMediaItem.length; i++)
        localJSONArray.put(i, paramArrayOfMediaItem[i].H());
      localJSONObject.put("items", localJSONArray);
      // A null name means the mode is not recognised. The IllegalArgumentException thrown for it
      // is not a JSONException, so it passes through the catch below and out of j.
      String str = app.media.util.MediaUtils.repeatModeToString(mode);
      if (str == null) {
        throw new IllegalArgumentException(new StringBuilder(32).append("Invalid repeat mode: ").append(mode).toString());
      }
      localJSONObject.put("repeatMode", str);
      localJSONObject.put("startIndex", index);
      // currentTime is added only when a position was given; the value goes through
      // e.f.b.b.d.t.a.b before it is sent.
      if (paramLong != -1L) {
        localJSONObject.put("currentTime", e.f.b.b.d.t.a.b(paramLong));
      }
      if (paramJSONObject != null)
        localJSONObject.put("customData", paramJSONObject);
    } catch (JSONException localJSONException) {
    }
    channel.a(localJSONObject.toString(), l, null);
  }

}
