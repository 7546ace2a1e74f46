// Stand-in for the Cast framework's image fetch task (obfuscated; Google Play services are not
// served): fetches the notification's artwork and hands it to its callback.
package e.f.b.b.d.s.v;

import android.graphics.Bitmap;

public class j {
    /** Receives the fetched bitmap (null when it could not be fetched). */
    public interface a {
        void a(Bitmap bitmap);
    }

    public final a callback;

    public j(a callback) {
        this.callback = callback;
    }

    /** Loads the image at the address through the image loader and hands it on. */
    public void fetch(String uri, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .loadImageSync(uri, new com.nostra13.universalimageloader.core.assist.ImageSize(width, height));
        } catch (RuntimeException ex) {
            android.util.Log.w("Cast", "Artwork fetch failed: " + ex.getMessage());
        }
        callback.a(bitmap);
    }
}
