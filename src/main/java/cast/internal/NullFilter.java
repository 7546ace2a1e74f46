/*
 * Offers one shared Provider instance through the static instance field.
 */
package cast.internal;

public final class NullFilter implements Provider {
    public static final Provider instance = new NullFilter();
}
