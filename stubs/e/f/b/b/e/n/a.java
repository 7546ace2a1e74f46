// Stand-in for Play services' WebImage (obfuscated; not served): an image address and its size.
package e.f.b.b.e.n;

import android.net.Uri;

public class a {
    public final Uri a;
    public final int b;
    public final int c;

    public a(Uri url, int width, int height) {
        if (url == null) {
            throw new IllegalArgumentException("url cannot be null");
        }
        // Negative sizes pass here; WebImage rejects them.
        this.a = url;
        this.b = width;
        this.c = height;
    }
}
