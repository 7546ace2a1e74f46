// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: closes a message channel.
package com.vendor.mobile.services.cast;

import com.vendor.mobile.services.cast.callbacks.MessageCallback;

public class RemoveChannelCall implements Runnable {
    public final CastClientImpl client;
    public final MessageCallback callback;
    public final String namespace;

    public RemoveChannelCall(CastClientImpl client, MessageCallback callback, String namespace) {
        this.client = client;
        this.callback = callback;
        this.namespace = namespace;
    }

    @Override
    public void run() {
        client.channels.remove(namespace);
    }
}
