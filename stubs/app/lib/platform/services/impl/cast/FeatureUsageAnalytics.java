// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: counts feature use in the analytics preferences.
package app.lib.platform.services.impl.cast;

import android.content.SharedPreferences;

import app.lib.platform.services.cast.internal.CastLogger;

public class FeatureUsageAnalytics {
    public static final CastLogger LOGGER = new CastLogger("FeatureUsageAnalytics");
    public static FeatureUsageAnalytics instance;

    public final SharedPreferences preferences;
    public final AnalyticsEventLogger eventLogger;
    public final String packageName;

    public FeatureUsageAnalytics(SharedPreferences preferences, AnalyticsEventLogger eventLogger, String packageName) {
        this.preferences = preferences;
        this.eventLogger = eventLogger;
        this.packageName = packageName;
    }

    /** Counts one use of the feature. */
    public static synchronized void recordFeature(FeatureKey feature) {
        FeatureUsageAnalytics current = instance;
        if (current == null) {
            LOGGER.d("No feature usage analytics to record %s", feature);
            return;
        }
        String key = "feature_usage_count_" + feature.name();
        current.preferences.edit().putInt(key, current.preferences.getInt(key, 0) + 1).apply();
    }
}
