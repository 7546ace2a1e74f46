/*
 * Holds no state; its constructor accepts a Config and keeps nothing from it.
 */
package cast.internal;

public final class ConfigWrapper {
    public ConfigWrapper(Config config) {
    }
}
