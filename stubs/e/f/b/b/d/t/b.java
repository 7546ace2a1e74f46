// Stand-in for the Cast SDK's Logger (obfuscated; Google Play services are not served).
package e.f.b.b.d.t;

import android.util.Log;

public class b {
    public final String tag;

    public b(String tag) {
        this.tag = tag;
    }

    /** Whether debug messages are logged. */
    public boolean b() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void a(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
