// Stand-in for Play services' internal IntroductoryOverlay implementation (Google Play services,
// not served): shows the hint text once (once per installation when singleTime is set).
package cast.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.cast.session.f;

public class p implements f {
    public static final String PREF_SHOWN = "googlecast-introOverlayShown";
    public final f.a builder;

    public p(f.a builder) {
        this.builder = builder;
    }

    @Override
    public void show() {
        if (builder.a == null || builder.a.isFinishing()) {
            return;
        }
        SharedPreferences prefs = builder.a.getSharedPreferences("cast_intro", Context.MODE_PRIVATE);
        if (builder.d && prefs.getBoolean(PREF_SHOWN, false)) {
            return;
        }
        // Shows a long toast, where IntroductoryOverlay draws an overlay over the activity that
        // highlights a view.
        Toast.makeText(builder.a, builder.c, Toast.LENGTH_LONG).show();
        prefs.edit().putBoolean(PREF_SHOWN, true).apply();
    }
}
