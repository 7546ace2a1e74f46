// Stand-in for the Cast framework's CastButtonFactory (Google Play services, not served): the
// route menu item is shown only while the CastContext has a receiver application configured.
package e.f.b.b.d.s;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class a {
    /** setUpMediaRouteButton */
    public static MenuItem a(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        app.cast.session.b castContext = app.cast.session.b.c(context);
        // Only visibility is toggled here; the Cast framework instead gives the item's action
        // provider its route selector.
        item.setVisible(castContext.options != null);
        return item;
    }
}
