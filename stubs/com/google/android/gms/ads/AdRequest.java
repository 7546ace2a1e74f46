// Stand-in for Mobile Ads' AdRequest (Google Play services, not served): a request no server
// answers.
package com.google.android.gms.ads;

public class AdRequest {
    /** No ad to show (no fill). */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
