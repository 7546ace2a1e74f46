// Stand-in for Firebase Remote Config's settings (Firebase is not served); with no server to ask,
// no setting changes what a fetch does.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /**
     * Has no setters in this stub, unlike Firebase's builder.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
