// Stand-in for the Cast framework's OptionsProvider (Google Play services, not served).
package app.cast.session;

import android.content.Context;

import java.util.List;

public interface g {
    c getCastOptions(Context context);

    List<t> getAdditionalSessionProviders(Context context);
}
