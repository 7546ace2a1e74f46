/*
 * Sets up cast analytics on the given CastController once a fetch of client flags succeeds. When
 * either the session flag or the feature-usage flag is set, it stores a package-scoped
 * SharedPreferences on the controller and builds a delivery transport and an AnalyticsEventLogger.
 * Then, per flag, it requests status-code dictionaries or records feature usage. The controller's
 * sharedPreferences and eventLogger fields are written first and read by the later steps, so their
 * order matters.
 */
package app.cast.session;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.lib.platform.services.cast.CastFeatures;
import app.lib.platform.services.cast.internal.CastApiClient;
import app.lib.platform.services.cast.internal.CastLogger;
import app.lib.platform.services.cast.internal.DictionaryFetchCall;
import app.lib.platform.services.common.ApiFeature;
import app.lib.platform.services.common.api.calls.ApiCall;
import app.lib.platform.services.impl.cast.AnalyticsEventLogger;
import app.lib.platform.services.impl.cast.FeatureKey;
import app.lib.platform.services.impl.cast.FeatureUsageAnalytics;
import app.lib.platform.services.tasks.SuccessListener;
import app.lib.platform.services.tasks.Task;
import app.lib.platform.services.tasks.TaskExecutors;
import app.lib.platform.services.tasks.TaskImpl;
import app.lib.platform.transport.backend.BackendDestination;
import app.lib.platform.transport.runtime.DeliveryContext;
import app.lib.platform.transport.runtime.DeliveryRuntime;
import app.lib.platform.transport.runtime.DeliveryTransport;
import app.lib.platform.transport.runtime.builders.DefaultDeliveryContextBuilder;

import java.nio.charset.Charset;
import java.util.Locale;

public final class SessionAnalyticsListener implements SuccessListener {
    public final CastController session;

    public SessionAnalyticsListener(CastController session) {
        this.session = session;
    }

    @Override
    public final void onSuccess(Object result) {
        CastController controller = this.session;
        Bundle bundle = (Bundle) result;
        // Session analytics also need castOptions on the controller, so the flag counts as off
        // when castOptions is null.
        boolean sessionAnalyticsEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED") && controller.castOptions != null;
        boolean featureUsageEnabled = bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED");
        // With both flags off nothing is created, and the controller's preferences and logger stay
        // as they were.
        if (!sessionAnalyticsEnabled && !featureUsageEnabled) {
        } else {
            String packageName = controller.context.getPackageName();
            // The preferences file is named after the package: a package com.example.app gives
            // com.example.app.client_cast_analytics_data, opened in private mode 0.
            controller.sharedPreferences = controller.context.getApplicationContext().getSharedPreferences(String.format(Locale.ROOT, "%s.%s", new Object[]{controller.context.getPackageName(), "client_cast_analytics_data"}), 0);
            // The runtime must be initialized with the context before getInstance is called.
            DeliveryRuntime.initialize(controller.context);
            DeliveryRuntime runtime = DeliveryRuntime.getInstance();
            BackendDestination destination = BackendDestination.DEFAULT;
            DeliveryContext.Builder builder = DeliveryContext.builder();
            builder.setBackendName("cct");
            // extras are only set when the destination carries an endpoint or a key
            byte[] bytes = destination.key != null || destination.endpoint != null ? String.format("%s%s%s%s", new Object[]{"1$", destination.endpoint, "\\", destination.key != null ? destination.key : ""}).getBytes(Charset.forName("UTF-8")) : null;
            ((DefaultDeliveryContextBuilder) builder).extras = bytes;
            // Events sent through this transport are tagged CAST_SENDER_SDK and converted by
            // CastEventTransformer before delivery.
            DeliveryTransport transport = new DeliveryTransport<>(((DefaultDeliveryContextBuilder) builder).build(), "CAST_SENDER_SDK", CastEventTransformer.INSTANCE, runtime);
            long uploadMode = bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE");
            SharedPreferences sharedPreferences = controller.sharedPreferences;
            // The upload mode flag is passed through unchanged, and a missing key reads as 0 from
            // the bundle.
            controller.eventLogger = new AnalyticsEventLogger(sharedPreferences, transport, uploadMode);
            if (sessionAnalyticsEnabled) {
                CastApiClient client = new CastApiClient(controller.context);
                String[] dictionaryKeys = {"com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR", "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"};
                ApiCall.Builder callBuilder = ApiCall.builder();
                // Requests the two dictionaries that map cast status codes to app session errors
                // and to session change reasons.
                callBuilder.runner = new DictionaryFetchCall(client, dictionaryKeys);
                callBuilder.features = new ApiFeature[]{CastFeatures.DICTIONARY_FEATURE};
                // The call needs the dictionary feature and will not try to resolve it when the
                // remote side lacks it.
                callBuilder.autoResolveMissingFeatures = false;
                Task task = client.execute(0, callBuilder.build());
                // The listener receives the fetched dictionaries on the default executor once the
                // task succeeds, and a failed task triggers nothing here.
                StatusDictionaryListener listener = new StatusDictionaryListener(controller);
                ((TaskImpl) task).addOnSuccessListener(TaskExecutors.DEFAULT, listener);
            }
            if (featureUsageEnabled) {
                SharedPreferences preferences = controller.sharedPreferences;
                AnalyticsEventLogger eventLogger = controller.eventLogger;
                CastLogger logger = FeatureUsageAnalytics.LOGGER;
                // lazily create the shared feature usage instance
                synchronized (FeatureUsageAnalytics.class) {
                    // Only the first listener to reach this point builds the instance, so later
                    // sessions reuse the preferences, logger and package name it was built with.
                    if (FeatureUsageAnalytics.instance == null) {
                        FeatureUsageAnalytics.instance = new FeatureUsageAnalytics(preferences, eventLogger, packageName);
                    }
                    FeatureUsageAnalytics current = FeatureUsageAnalytics.instance;
                }
                FeatureUsageAnalytics.recordFeature(FeatureKey.CAST_CONTEXT);
            }
        }
    }
}
