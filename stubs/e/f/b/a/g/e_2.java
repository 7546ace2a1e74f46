// Stand-in for the Play services data transport's CCT backend request and response (obfuscated;
// not served).
package e.f.b.a.g;

import java.net.URL;

public class e_2 {
    /** Request: the URL, the payload and the API key. */
    public static final class a {
        public final URL a;
        public final Object b;
        public final String c;

        public a(URL url, Object payload, String apiKey) {
            this.a = url;
            this.b = payload;
            this.c = apiKey;
        }
    }

    /** Response: the HTTP code, a redirect URL (or null) and the wait before the next request. */
    public static final class b {
        public final int a;
        public final URL b;
        public final long c;

        public b(int code, URL redirectUrl, long nextRequestMillis) {
            this.a = code;
            this.b = redirectUrl;
            this.c = nextRequestMillis;
        }
    }
}
