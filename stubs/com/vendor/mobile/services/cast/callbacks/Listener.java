// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: Cast.Listener, told of the device's volume.
package com.vendor.mobile.services.cast.callbacks;

public abstract class Listener {
    public void onVolumeChanged() {
        // Logs in this stub, unlike Cast.Listener, whose callback is empty.
        android.util.Log.d("Cast", "volume changed");
    }
}
