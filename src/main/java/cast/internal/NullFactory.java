/*
 * Offers one shared Provider instance through the static instance field.
 */
package cast.internal;

public final class NullFactory implements Provider {
    public static final Provider instance = new NullFactory();
}
