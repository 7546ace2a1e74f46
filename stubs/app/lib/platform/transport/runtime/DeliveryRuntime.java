// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: TransportRuntime; events stay in this process (no network).
package app.lib.platform.transport.runtime;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DeliveryRuntime {
    private static DeliveryRuntime instance;
    public final Context context;
    /** Every event sent, with its destination, in order. */
    public final List<Object[]> delivered = new ArrayList<>();

    private DeliveryRuntime(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new DeliveryRuntime(context.getApplicationContext());
        }
    }

    public static synchronized DeliveryRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public synchronized void deliver(DeliveryContext destination, String name, Object payload) {
        delivered.add(new Object[]{destination, name, payload});
    }
}
