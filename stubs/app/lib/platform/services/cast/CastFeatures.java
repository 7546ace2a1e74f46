// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the Cast API features.
package app.lib.platform.services.cast;

import app.lib.platform.services.common.ApiFeature;

public final class CastFeatures {
    public static final ApiFeature DICTIONARY_FEATURE = new ApiFeature("client_side_logging", 1L);

    private CastFeatures() {
    }
}
