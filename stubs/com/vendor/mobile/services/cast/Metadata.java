// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: MediaMetadata's read side.
package com.vendor.mobile.services.cast;

public abstract class Metadata {
    public abstract boolean containsKey(String key);

    public abstract String getString(String key);
}
