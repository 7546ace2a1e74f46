// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: Cast.MessageReceivedCallback.
package com.vendor.mobile.services.cast.callbacks;

public interface MessageCallback {
    void onMessageReceived(String namespace, String message);
}
