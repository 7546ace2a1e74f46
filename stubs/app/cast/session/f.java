// Stand-in for the Cast framework's IntroductoryOverlay and its Builder (Google Play services,
// not served): a one-time hint pointing at the cast button.
package app.cast.session;

import android.app.Activity;
import android.view.MenuItem;

public interface f {
    /** show */
    void show();

    class a {
        public final Activity a;
        public final MenuItem b;
        /** The title text. */
        public String c;
        /** Show only once per installation. */
        public boolean d;

        public a(Activity activity, MenuItem menuItem) {
            this.a = activity;
            this.b = menuItem;
        }
    }
}
