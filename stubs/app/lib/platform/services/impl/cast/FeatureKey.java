// Stand-in for Google Play services internals (not served) under the invented name the copied
// Cast library code uses: the features whose use is counted.
package app.lib.platform.services.impl.cast;

public enum FeatureKey {
    CAST_CONTEXT,
    INSTRUCTIONS_VIEW
}
