// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: IObjectWrapper.
package com.vendor.mobile.services.remote;

public interface Wrapper extends android.os.IInterface {
}
