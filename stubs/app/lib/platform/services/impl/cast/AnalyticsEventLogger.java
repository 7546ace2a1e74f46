// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the analytics logger, with the transport it would send events over.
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
}
