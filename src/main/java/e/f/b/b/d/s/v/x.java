/*
 * Result that only carries the Status given at construction, returned unchanged from m().
 */
package e.f.b.b.d.s.v;

import com.google.android.gms.common.api.Status;

public final class x implements h.c {
    public final Status f;

    public x(Status status) {
        f = status;
    }

    @Override
    public final Status m() {
        return f;
    }
}
