// Stand-in for Play services' Status (Google Play services are not served): the result code and
// message of a call, with an optional resolution intent.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status implements e.f.b.b.e.m.h {
    /** Status code; 0 or below is success. */
    public final int j;
    /** Status message, may be null. */
    public final String k;
    /** Resolution intent, may be null. */
    public final PendingIntent l;

    public Status(int code, String message) {
        this(code, message, null);
    }

    public Status(int code, String message, PendingIntent resolution) {
        this.j = code;
        this.k = message;
        this.l = resolution;
    }

    /** getStatus: a Status is its own result. */
    @Override
    public Status m() {
        return this;
    }

    /** isSuccess */
    public boolean y() {
        return j <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + j + ", resolution=" + l + "}";
    }
}
