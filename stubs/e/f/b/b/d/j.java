// Stand-in for the Cast SDK's MediaMetadata (obfuscated; Google Play services are not served):
// a media type and a bundle of string values.
package e.f.b.b.d;

import android.os.Bundle;

public class j extends com.vendor.mobile.services.cast.Metadata {
    /** The values, by key. */
    public final Bundle i = new Bundle();
    /** Media type: 0 generic, 1 movie, 2 TV show, 3 music track, 4 photo. */
    public final int j;

    /** The images (WebImage). */
    public final java.util.List<e.f.b.b.e.n.a> h = new java.util.ArrayList<>();

    public j(int mediaType) {
        this.j = mediaType;
    }

    /** putString */
    public void K(String key, String value) {
        // Stores any key in this stub, unlike Cast's putString, which throws
        // IllegalArgumentException for a well-known key whose type is not a string.
        i.putString(key, value);
    }

    /** getString */
    public String I(String key) {
        return i.getString(key);
    }

    @Override
    public boolean containsKey(String key) {
        return i.containsKey(key);
    }

    @Override
    public String getString(String key) {
        return i.getString(key);
    }
}
