// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: the Cast API client interface.
package com.vendor.mobile.services.cast;

public interface CastClient {
}
