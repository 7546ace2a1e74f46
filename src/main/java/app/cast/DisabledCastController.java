/*
 * A no-cast BannerController made by the empty constructor: it is never connected, ignores menus
 * and listeners, and returns a holder with no callback or client.
 */
package app.cast;

import android.view.Menu;

public class DisabledCastController extends BannerController {
    public final CastControlsHolder nullControls = new NullCastControlsHolder();

    @Override
    public CastControlsHolder getControlsHolder() {
        return nullControls;
    }

    @Override
    public void setListener(CastControllerCallback listener) {
    }

    @Override
    public void setupMenu(Menu menu) {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

}
