// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: Cast.Listener, told of the device's volume and application status.
package com.vendor.mobile.services.cast.callbacks;

public abstract class Listener {
    public void onVolumeChanged() {
        android.util.Log.d("Cast", "volume changed");
    }

    public void onApplicationDisconnected(int statusCode) {
        android.util.Log.d("Cast", "application disconnected: " + statusCode);
    }
}
