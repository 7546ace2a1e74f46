// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: opens a message channel on a namespace.
package com.vendor.mobile.services.cast;

import com.vendor.mobile.services.cast.callbacks.MessageCallback;

public class AddChannelCall implements Runnable {
    public final CastClientImpl client;
    public final String namespace;
    public final MessageCallback callback;

    public AddChannelCall(CastClientImpl client, String namespace, MessageCallback callback) {
        this.client = client;
        this.namespace = namespace;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!client.channels.contains(namespace)) {
            client.channels.add(namespace);
        }
    }
}
