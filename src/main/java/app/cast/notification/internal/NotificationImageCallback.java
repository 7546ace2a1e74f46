/*
 * Gets a loaded Bitmap and stores it in field b of the given callback object. It then sets that
 * object as the service's s and calls the service's c.
 */
package app.cast.notification.internal;

import android.graphics.Bitmap;

import com.google.android.gms.cast.framework.media.MediaNotificationService;

public final class NotificationImageCallback implements e.f.b.b.d.s.v.j.a {

  public final MediaNotificationService service;
  public final MediaNotificationService.a callback;

  public NotificationImageCallback(MediaNotificationService service,
      MediaNotificationService.a photoTask) {
    this.service = service;
    this.callback = photoTask;
  }

  @Override
  public final void a(Bitmap bitmap) {
    callback.b = bitmap;
    service.s = callback;
    service.c();
  }

}
