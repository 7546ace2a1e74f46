// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: a piece of the Cast dynamite module's image fetching.
package com.vendor.mobile.services.cast.session.media.tasks;

public interface RemoteTask {
}
