// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: CastOptions as the cast internals name them (the options read are app.cast.session.c).
package com.vendor.mobile.services.cast.session;

public class SessionOptions {
}
