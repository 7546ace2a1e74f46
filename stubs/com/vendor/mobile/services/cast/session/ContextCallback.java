// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: a binder interface of the Cast dynamite module.
package com.vendor.mobile.services.cast.session;

public interface ContextCallback extends android.os.IInterface {
}
