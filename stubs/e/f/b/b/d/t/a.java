// Stand-in for the Cast SDK's CastUtils (obfuscated; Google Play services are not served):
// namespace checks.
package e.f.b.b.d.t;

import java.util.regex.Pattern;

public class a {
    /** Namespaces that need no escaping. */
    public static final Pattern a = Pattern.compile("[A-Za-z0-9_.:-]+");

    /** Throws for an empty, over-long or prefix-only namespace. */
    public static void d(String namespace) {
        if (namespace == null || namespace.isEmpty()) {
            throw new IllegalArgumentException("Namespace cannot be null or empty");
        }
        if (namespace.length() > 128) {
            throw new IllegalArgumentException("Invalid namespace length");
        }
        // A namespace without the urn:x-cast: prefix passes here, whereas the Cast SDK requires
        // that prefix.
        if (namespace.equals("urn:x-cast:")) {
            throw new IllegalArgumentException("Namespace must not be the bare urn:x-cast: prefix");
        }
    }

    /** Milliseconds as seconds. */
    public static double b(long millis) {
        return millis / 1000.0;
    }

    /** The collection's integers as an array. */
    public static int[] f(java.util.Collection<Integer> values) {
        int[] array = new int[values.size()];
        int index = 0;
        for (Integer value : values) {
            array[index++] = value;
        }
        return array;
    }
}
