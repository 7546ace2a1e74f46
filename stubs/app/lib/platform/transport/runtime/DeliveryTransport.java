// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: Transport: the destination, the event transformer and the runtime.
package app.lib.platform.transport.runtime;

public class DeliveryTransport<T> {
    /** Turns an event into the bytes that are delivered. */
    public interface Transformer<T> {
    }

    public final DeliveryContext context;
    public final String name;
    public final Transformer<T> transformer;
    public final DeliveryRuntime runtime;

    public DeliveryTransport(DeliveryContext context, String name, Transformer<T> transformer, DeliveryRuntime runtime) {
        this.context = context;
        this.name = name;
        this.transformer = transformer;
        this.runtime = runtime;
    }
}
