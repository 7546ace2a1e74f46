/*
 * Timer task that sends a GetQueueItemsRequest for the owner's pending ids in h_3. It sends only
 * when h_3 is non-empty, no request is held in k, and b_4 is nonzero. It stores the request in k,
 * attaches a QueueItemsResultCallback and clears h_3.
 */
package app.cast.notification.internal;

import app.cast.notification.internal.d;
import app.cast.notification.internal.h;

import java.util.TimerTask;

public final class QueueFetchTask extends TimerTask {

  public final d owner;

  public QueueFetchTask(d queueHelper) {
    owner=queueHelper;
  }

  @Override
  public final void run() {
    d m=owner;

    if ((!m.h_3.isEmpty()) && (m.k == null) &&
        (m.b_4!= 0L)) {
      h remote=m.c;
      int[] arrayOfInt = e.f.b.b.d.t.a.f(m.h_3);

      app.media.util.MediaUtils.checkMainThread("Must be called from the main thread.");
      e.f.b.b.e.m.e_2 localObject;
      // When H() is false, no request is sent; h.C(17, null) gives a result object instead, and it
      // goes through the same callback.
      if (!remote.H())
        localObject = h.C(17, null);
      else {
        GetQueueItemsRequest localRequest = new GetQueueItemsRequest(remote, arrayOfInt);
        h.B(localRequest);
        localObject = localRequest;
      }
      m.k = localObject;
      localObject.b(new QueueItemsResultCallback(m));
      m.h_3.clear();
    }
  }
}
