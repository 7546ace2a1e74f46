// Stand-in for Play services' GoogleApiAvailability (not served). The stand-ins in stubs/ play
// Play services, so they count as present unless the system property "gms.missing" is true (a
// run without them, where the app takes its no-cast path).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Ignores the context and reads the gms.missing system property in this stub, unlike Play
        // services, which checks the installed package.
        return Boolean.getBoolean("gms.missing") ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}
