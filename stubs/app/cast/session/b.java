// Stand-in for the Cast framework's CastContext (Google Play services, not served): one per
// application; it reads the options provider the manifest names and owns the session manager.
package app.cast.session;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class b {
    public static final String OPTIONS_PROVIDER_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static b instance;

    public final Context context;
    /** The session manager. */
    public final r f_3;
    /** The cast options from the manifest's options provider, or null when the manifest names none. */
    public final c options;

    private b(Context context) {
        this.context = context;
        this.options = readOptions(context);
        this.f_3 = new r(context, options);
    }

    /** getSharedInstance */
    public static synchronized b c(Context context) {
        // No main-thread check here, unlike CastContext.getSharedInstance, which throws when
        // called off the main thread.
        if (instance == null) {
            instance = new b(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** getSessionManager */
    public r b() {
        return f_3;
    }

    private static c readOptions(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String providerName = meta == null ? null : meta.getString(OPTIONS_PROVIDER_KEY);
            if (providerName == null) {
                // A manifest without the key gives null options here, unlike CastContext, which
                // throws IllegalStateException.
                return null;
            }
            g provider = (g) Class.forName(providerName).getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to initialize CastContext.", ex);
        }
    }
}
