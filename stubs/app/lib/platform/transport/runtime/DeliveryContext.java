// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: TransportContext (backend name and extras).
package app.lib.platform.transport.runtime;

import app.lib.platform.transport.runtime.builders.DefaultDeliveryContextBuilder;

public class DeliveryContext {
    public final String backendName;
    public final byte[] extras;

    public DeliveryContext(String backendName, byte[] extras) {
        this.backendName = backendName;
        this.extras = extras;
    }

    public static Builder builder() {
        return new DefaultDeliveryContextBuilder();
    }

    public abstract static class Builder {
        public abstract Builder setBackendName(String name);

        public abstract DeliveryContext build();
    }
}
