// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: the Cast API client: the message callbacks by namespace, and the calls it ran.
package com.vendor.mobile.services.cast;

import com.vendor.mobile.services.cast.callbacks.MessageCallback;
import com.vendor.mobile.services.common.api.internal.TaskCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastClientImpl implements CastClient {
    public final Map<String, MessageCallback> messageCallbacks = new HashMap<>();
    /** The namespaces the receiver channel is open for. */
    public final List<String> channels = new ArrayList<>();

    /** Runs a call; method 0 reads, 1 writes. */
    public void submit(int method, TaskCall call) {
        // Ignores the method and runs the action at once on the caller's thread in this stub,
        // where Play services queues the call and returns a Task.
        call.action.run();
    }
}
