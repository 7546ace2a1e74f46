/*
 * Handles the reply to an items request. A nonzero status code makes it pass a formatted error
 * message to a_4.a. It then sets k to null and, if ids remain in h_3, schedules runnable j again.
 */
package app.cast.notification.internal;

import com.google.android.gms.common.api.Status;

import app.cast.notification.internal.d;
import app.cast.notification.internal.h;

public final class QueueItemsResultCallback implements e.f.b.b.e.m.i {

  public final d owner;

  public QueueItemsResultCallback(d queueHelper) {
    owner=queueHelper;

  }

  @Override
  public final void a(e.f.b.b.e.m.h result) {
    d m=owner;
    e.f.b.b.e.m.h localResult = (h.c)result;
    Status localStatus = localResult.m();
      int i = localStatus.j;
      if (i != 0)
        m.a_4.
          a(String.format("Error fetching queue items, statusCode=%s, statusMessage=%s", new Object[] { Integer.valueOf(i), localStatus.k }));
      // QueueFetchTask sends only while k is null, so clearing k here lets the next run send a new
      // request.
      m.k = null;
      // fetch again after 500 ms while ids are still pending
      if (!m.h_3.isEmpty()) {
      // Removing earlier posts of j before posting it keeps at most one delayed run of j pending.
      m.i.
          removeCallbacks(m.j);
      m.i.postDelayed(m.j, 500L);
    }
  }
}
