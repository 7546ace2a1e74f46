// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the TransportContext builder.
package app.lib.platform.transport.runtime.builders;

import app.lib.platform.transport.runtime.DeliveryContext;

public class DefaultDeliveryContextBuilder extends DeliveryContext.Builder {
    public String backendName;
    public byte[] extras;

    @Override
    public DeliveryContext.Builder setBackendName(String name) {
        this.backendName = name;
        return this;
    }

    @Override
    public DeliveryContext build() {
        if (backendName == null) {
            throw new IllegalStateException("Missing required properties: backendName");
        }
        return new DeliveryContext(backendName, extras);
    }
}
