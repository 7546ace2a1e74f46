/*
 * Builds a lookup table sized by Kind.VALUES whose first two slots hold 1 and 2.
 */
package cast.internal;

public final class IndexMap {

    public static final int[] switchMap = new int[Kind.VALUES.length];

    static {
        try {
            switchMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
