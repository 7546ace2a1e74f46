// Stand-in for the Cast SDK's CastDevice (Google Play services, not served): a receiver on the
// network.
package com.google.android.gms.cast;

public class CastDevice {
    public final String deviceId;
    public final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }
}
