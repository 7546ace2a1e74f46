// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (obfuscated; not served).
package e.f.c.o;

import java.util.regex.Pattern;

public class k {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    public final String value;

    public k(String value) {
        this.value = value;
    }

    /** asBoolean */
    public boolean a() {
        if (TRUE.matcher(value.trim()).matches()) {
            return true;
        }
        if (FALSE.matcher(value.trim()).matches()) {
            return false;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
    }

    /** asLong */
    public long b() {
        // An activated empty value also gives 0 here; Firebase gives 0 only for the static default
        // and throws for an empty remote value.
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return 0L;
        }
        return Long.parseLong(trimmed);
    }
}
