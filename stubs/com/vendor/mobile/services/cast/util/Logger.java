// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: the Cast logger.
package com.vendor.mobile.services.cast.util;

public class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }
}
