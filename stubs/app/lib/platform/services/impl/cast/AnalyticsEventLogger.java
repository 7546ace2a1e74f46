// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the analytics logger; events are handed to the transport, which keeps them on the device.
package app.lib.platform.services.impl.cast;

import android.content.SharedPreferences;

import app.lib.platform.transport.runtime.DeliveryTransport;

public class AnalyticsEventLogger {
    public final SharedPreferences preferences;
    public final DeliveryTransport transport;
    public final long uploadMode;

    public AnalyticsEventLogger(SharedPreferences preferences, DeliveryTransport transport, long uploadMode) {
        this.preferences = preferences;
        this.transport = transport;
        this.uploadMode = uploadMode;
    }

    @SuppressWarnings("unchecked")
    public void log(Object event) {
        transport.send(event);
    }
}
