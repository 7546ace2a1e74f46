/*
 * Same shape as x; z builds one with status code 2103 in a().
 */
package e.f.b.b.d.s.v;

import com.google.android.gms.common.api.Status;

public final class y implements h.c {
    public final Status f;

    public y(Status status) {
        f = status;
    }

    @Override
    public final Status m() {
        return f;
    }
}
