/*
 * Loads and stores the equalizer's settings in a private preferences file named "equalizer". Band
 * levels are kept one key per band, band_level_0 to band_level_4. saveSettings puts every value
 * into one editor and applies them together, without waiting for the write.
 */
package app.equalizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The music equalizer's stored settings (preferences file "equalizer"): the five band levels, the
 * bass knob and strength (a strength above 0 turns bass boost on when the service starts), and the
 * 3D knob and strength.
 */
public class EqualizerSettings {
    /**
     * Used as the bound for both loading and saving.
     */
    public static final int BAND_COUNT = 5;
    public final SharedPreferences prefs;

    public EqualizerSettings(Context context) {
        this.prefs = context.getSharedPreferences("equalizer", Context.MODE_PRIVATE);
    }

    /** The saved level of each band in millibels; 0 (flat) for a band never saved. */
    public int[] loadBandLevels() {
        int[] levels = new int[BAND_COUNT];
        for (int i = 0; i < BAND_COUNT; i++) {
            levels[i] = prefs.getInt("band_level_" + i, 0);
        }
        return levels;
    }

    /**
     * Writes at most BAND_COUNT levels. A longer array's extra levels are ignored; a shorter one
     * leaves the remaining bands' stored values as they were. The bass switch is derived from
     * strength: 0 stores false, any positive value stores true.
     */
    public void saveSettings(int[] bandLevels, int bassProgress, int bassStrength, int virtualizerProgress,
                             int virtualizerStrength) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < BAND_COUNT && i < bandLevels.length; i++) {
            editor.putInt("band_level_" + i, bandLevels[i]);
        }
        editor.putInt("bass_prog", bassProgress)
                .putInt("bass_strength", bassStrength)
                .putBoolean("bass_enbled", bassStrength > 0)
                .putInt("riverb_prog", virtualizerProgress)
                .putInt("riverb_strength", virtualizerStrength)
                .apply();
    }
}
