// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: CastUtils' namespace check.
package com.vendor.mobile.services.cast.util;

public final class Validation {
    private Validation() {
    }

    public static void checkNamespace(String namespace) {
        e.f.b.b.d.t.a.d(namespace);
    }
}
