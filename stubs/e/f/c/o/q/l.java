// Stand-in for Firebase Remote Config's ConfigGetParameterHandler (obfuscated; Firebase is not
// served): the activated values and the defaults.
package e.f.c.o.q;

public class l {
    /** Activated values. */
    public final f c = new f();
    /** Default values. */
    public final f d = new f();

    /** getStringFromCache: null when the cache has no value for the key. */
    public static String a(f cache, String key) {
        return cache == null ? null : cache.values.get(key);
    }

    /** The value for the key: activated first, then the default, then the static default. */
    public e.f.c.o.k get(String key) {
        String value = a(c, key);
        if (value == null) {
            value = a(d, key);
        }
        return new e.f.c.o.k(value != null ? value : "");
    }
}
