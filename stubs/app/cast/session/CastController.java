// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the CastContext state the analytics start-up fills.
package app.cast.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.lib.platform.services.impl.cast.AnalyticsEventLogger;

public class CastController {
    public final Context context;
    public final c castOptions;
    public SharedPreferences sharedPreferences;
    public AnalyticsEventLogger eventLogger;
    /** The status dictionaries, by name, once fetched. */
    public Bundle statusDictionaries;

    public CastController(Context context, c castOptions) {
        this.context = context;
        this.castOptions = castOptions;
    }
}
