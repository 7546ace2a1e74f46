// Stand-in for the Cast framework's RemoteMediaClient under the second name the copied library
// code uses (Google Play services, not served): the same client as e.f.b.b.d.s.v.h.
package app.cast.notification.internal;

public class h extends e.f.b.b.d.s.v.h {
}
