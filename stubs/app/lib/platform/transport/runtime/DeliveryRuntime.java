// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: TransportRuntime, one per process (no network).
package app.lib.platform.transport.runtime;

import android.content.Context;

public class DeliveryRuntime {
    private static DeliveryRuntime instance;
    public final Context context;

    private DeliveryRuntime(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            // Keeps only the application context, where TransportRuntime also sets up the
            // scheduling and upload of events.
            instance = new DeliveryRuntime(context.getApplicationContext());
        }
    }

    public static synchronized DeliveryRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }
}
