// Stand-in for Play services' BasePendingResult (not served): holds one result and hands it to
// the callback set before or after it arrives, on the caller's thread.
package com.google.android.gms.common.api.internal;

import e.f.b.b.e.m.e_2;
import e.f.b.b.e.m.h;
import e.f.b.b.e.m.i;

public abstract class BasePendingResult<R extends h> extends e_2<R> {
    private R result;
    private i<? super R> callback;

    /** setResult; a second result throws IllegalStateException. */
    public final void f(R result) {
        synchronized (this) {
            if (this.result != null) {
                throw new IllegalStateException("Results have already been set");
            }
            this.result = result;
        }
        if (callback != null) {
            callback.a(result);
        }
    }

    @Override
    public void b(i<? super R> callback) {
        R ready;
        synchronized (this) {
            this.callback = callback;
            ready = result;
        }
        if (ready != null) {
            // Calls the callback on the calling thread in this stub, unlike Play services, which
            // posts results through a handler.
            callback.a(ready);
        }
    }

    public synchronized R getResult() {
        return result;
    }
}
