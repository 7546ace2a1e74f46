/*
 * Holds one request id from construction. On a result it casts to Status, and when y() is false it
 * passes that id and the status code, with null data, to each tracker of the owner's channel.
 */
package e.f.b.b.d.s.v;

import com.google.android.gms.common.api.Status;

public final class w implements e.f.b.b.e.m.i {
    public final h.e_2 b;
    public final long a;

    public w(h.e_2 outer, long requestId) {
        b = outer;
        this.a = requestId;
    }

    @Override
    public final void a(e.f.b.b.e.m.h result) {
        Status status = (Status) result;
        // a failed send is reported to every tracker with the status code
        if (!status.y()) {
            e.f.b.b.d.t.y channel = b.this$0.d;
            long requestId = this.a;
            int statusCode = status.j;
            for (e.f.b.b.d.t.t tracker : channel.d_3) {
                tracker.e(requestId, statusCode, null);
            }
        }
    }
}
