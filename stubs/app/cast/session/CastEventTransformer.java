// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the transformer of the Cast analytics events.
package app.cast.session;

import app.lib.platform.transport.runtime.DeliveryTransport;

public enum CastEventTransformer implements DeliveryTransport.Transformer<Object> {
    INSTANCE
}
