// Stand-in for Firebase Remote Config's ConfigCacheClient (obfuscated; Firebase is not served):
// one set of values by key.
package e.f.c.o.q;

import java.util.HashMap;
import java.util.Map;

public class f {
    public final Map<String, String> values = new HashMap<>();
}
