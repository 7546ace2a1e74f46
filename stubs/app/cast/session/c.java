// Stand-in for the Cast framework's CastOptions (Google Play services, not served): the receiver
// application id and the settings an options provider hands to the CastContext.
package app.cast.session;

import java.util.List;

public class c {
    public final String receiverApplicationId;
    public final List<String> supportedNamespaces;
    public final boolean stopReceiverApplicationWhenEndingSession;
    public final e.f.b.b.d.g launchOptions;
    public final boolean resumeSavedSession;
    public final app.cast.notification.internal.a castMediaOptions;
    public final boolean enableReconnectionService;
    public final double volumeDeltaBeforeIceCreamSandwich;
    public final boolean enableIpv6Support;

    public c(String receiverApplicationId, List<String> supportedNamespaces, boolean stopReceiverApplicationWhenEndingSession,
             e.f.b.b.d.g launchOptions, boolean resumeSavedSession, app.cast.notification.internal.a castMediaOptions,
             boolean enableReconnectionService, double volumeDelta, boolean enableIpv6Support) {
        this.receiverApplicationId = receiverApplicationId;
        this.supportedNamespaces = supportedNamespaces;
        this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
        this.launchOptions = launchOptions;
        this.resumeSavedSession = resumeSavedSession;
        this.castMediaOptions = castMediaOptions;
        this.enableReconnectionService = enableReconnectionService;
        this.volumeDeltaBeforeIceCreamSandwich = volumeDelta;
        this.enableIpv6Support = enableIpv6Support;
    }
}
