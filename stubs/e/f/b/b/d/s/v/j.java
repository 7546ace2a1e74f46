// Stand-in for the Cast framework's image fetch task (obfuscated; Google Play services are not
// served): the code names only its callback.
package e.f.b.b.d.s.v;

import android.graphics.Bitmap;

public class j {
    /** Receives the fetched bitmap (null when it could not be fetched). */
    public interface a {
        void a(Bitmap bitmap);
    }
}
