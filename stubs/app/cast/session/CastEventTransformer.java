// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: turns an analytics event into its bytes.
package app.cast.session;

import java.nio.charset.Charset;

import app.lib.platform.transport.runtime.DeliveryTransport;

public enum CastEventTransformer implements DeliveryTransport.Transformer<Object> {
    INSTANCE;

    @Override
    public byte[] apply(Object event) {
        return String.valueOf(event).getBytes(Charset.forName("UTF-8"));
    }
}
