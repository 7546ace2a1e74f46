// Stand-in for Play services' internal cast feature-usage logger (Google Play services, not
// served): counts the features used; nothing is sent anywhere.
package cast.internal;

import java.util.EnumMap;
import java.util.Map;

public class w8 {
    public static final Map<b4, Integer> used = new EnumMap<>(b4.class);

    public static synchronized void a(b4 feature) {
        Integer count = used.get(feature);
        used.put(feature, count == null ? 1 : count + 1);
    }
}
