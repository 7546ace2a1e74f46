/*
 * Forwards message-channel registration for a cast device to its CastClient. addChannel stores the
 * callback under its namespace and then submits an AddChannelCall. removeChannel takes the
 * callback out and submits a RemoveChannelCall that carries it. Both methods lock the client's
 * messageCallbacks map for the local change and do nothing while client is null.
 */
package cast.internal;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.cast.CastDevice;
import com.vendor.mobile.services.cast.AddChannelCall;
import com.vendor.mobile.services.cast.CastClient;
import com.vendor.mobile.services.cast.CastClientImpl;
import com.vendor.mobile.services.cast.RemoveChannelCall;
import com.vendor.mobile.services.cast.callbacks.Listener;
import com.vendor.mobile.services.cast.callbacks.MessageCallback;
import com.vendor.mobile.services.cast.session.SessionOptions;
import com.vendor.mobile.services.cast.util.Logger;
import com.vendor.mobile.services.cast.util.Validation;
import com.vendor.mobile.services.common.api.internal.TaskCall;

import java.util.Objects;

public final class CastSessionAdapter implements Adapter {
    public static final Logger logger = new Logger("CastApiAdapter");
    public final Context context;
    public final CastDevice device;
    public final SessionOptions castOptions;
    public final Listener listener;
    public final ChannelHandler channelHandler;
    /**
     * The constructor does not set this field, so addChannel and removeChannel return without
     * effect until something assigns it.
     */
    public CastClient client;

    public CastSessionAdapter(SessionBase sessionBase, Context context, CastDevice device, SessionOptions castOptions, Listener listener, ChannelHandler channelHandler) {
        this.context = context;
        this.device = device;
        this.castOptions = castOptions;
        this.listener = listener;
        this.channelHandler = channelHandler;
    }

    public final void removeChannel(String namespace) {
        CastClient current = client;
        if (current != null) {
            // The cast assumes the client is a CastClientImpl, which holds the callback map and
            // submit; any other CastClient type throws ClassCastException.
            CastClientImpl baseImpl = (CastClientImpl) current;
            Objects.requireNonNull(baseImpl);
            // The namespace is checked only once a client exists, so an empty namespace passes
            // silently while client is null.
            if (TextUtils.isEmpty(namespace)) {
                throw new IllegalArgumentException("Channel namespace cannot be null or empty");
            }
            MessageCallback callback;
            synchronized (baseImpl.messageCallbacks) {
                // This is null if no callback was registered for the namespace, and the remove
                // call is still submitted with it.
                callback = baseImpl.messageCallbacks.remove(namespace);
            }
            TaskCall.Builder n = TaskCall.builder();
            n.action = new RemoveChannelCall(baseImpl, callback, namespace);
            baseImpl.submit(1, n.build());
        }
    }

    public final void addChannel(String namespace, MessageCallback channel) {
        CastClient current = client;
        if (current != null) {
            CastClientImpl baseImpl = (CastClientImpl) current;
            Validation.checkNamespace(namespace);
            // The callback enters the local map before the task is queued, so it is already
            // present when the add call runs.
            synchronized (baseImpl.messageCallbacks) {
                baseImpl.messageCallbacks.put(namespace, channel);
            }
            TaskCall.Builder n = TaskCall.builder();
            n.action = new AddChannelCall(baseImpl, namespace, channel);
            baseImpl.submit(1, n.build());
        }
    }
}
