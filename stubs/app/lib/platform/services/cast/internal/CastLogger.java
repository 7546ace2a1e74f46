// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the Cast logger.
package app.lib.platform.services.cast.internal;

import android.util.Log;

public class CastLogger {
    public final String tag;

    public CastLogger(String tag) {
        this.tag = tag;
    }

    public void d(String format, Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, args));
        }
    }
}
