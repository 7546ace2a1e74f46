/*
 * Holds the chosen equalizer preset in a static field, so the choice lasts only while the process
 * runs.
 */
package app.equalizer;

/**
 * The equalizer screen's preset choice while the app runs: 0 is "Custom" (bands set by hand), n is
 * the device's preset n - 1.
 */
public final class EqualizerPrefs {
    public static int selectedPreset = 0;

    private EqualizerPrefs() {
    }
}
