/*
 * Completes one request from the channel's callbacks. a() sets its result to a y with status code
 * 2103. b() sets an h.h_2 with the given code, plus the a and b fields of data when it is an s, or
 * nulls otherwise. An IllegalStateException from f() is ignored in both methods.
 */
package e.f.b.b.d.s.v;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class z implements e.f.b.b.d.t.u {
    public final h.g a;

    public z(h.g request, h owner) {
        a = request;
    }

    @Override
    public final void a(long requestId) {
        try {
            BasePendingResult request = this.a;
            Status status = new Status(2103, null);
            request.f(new y(status));
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public final void b(long requestId, int statusCode, Object data) {
        e.f.b.b.d.t.s details = data instanceof e.f.b.b.d.t.s ? (e.f.b.b.d.t.s) data : null;
        try {
            a.f(new h.h_2(new Status(statusCode, null), details != null ? details.a : null, details != null ? details.b : null));
        } catch (IllegalStateException ignored) {
        }
    }
}
