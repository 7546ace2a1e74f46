// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: CastOptions as the cast internals read them.
package com.vendor.mobile.services.cast.session;

public class SessionOptions {
    public final String receiverApplicationId;

    public SessionOptions(String receiverApplicationId) {
        this.receiverApplicationId = receiverApplicationId;
    }
}
