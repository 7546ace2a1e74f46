// Stand-in for the Cast SDK's CastDevice (Google Play services, not served): a receiver on the
// network. The code only names the type; no device is found here.
package com.google.android.gms.cast;

/**
 * This class is empty, unlike the Cast SDK's CastDevice, which describes a receiver.
 */
public class CastDevice {
}
