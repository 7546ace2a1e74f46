// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: keeps the fetched status dictionaries on the controller.
package app.cast.session;

import android.os.Bundle;

import app.lib.platform.services.tasks.SuccessListener;

public class StatusDictionaryListener implements SuccessListener {
    public final CastController controller;

    public StatusDictionaryListener(CastController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(Object result) {
        controller.statusDictionaries = (Bundle) result;
    }
}
