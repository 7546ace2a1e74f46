/*
 * Attaches the platform equalizer and bass boost to one audio session and switches them on and
 * off. The constructor reads the saved band levels, the bass and 3D strengths and the user's
 * switch, then creates both effects at priority 0. Band levels sit in a static array that every
 * controller shares, so each new controller replaces what the last one loaded. After release both
 * effects are null, and later calls skip them.
 */
package app.equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import app.config.PreferenceUtils;

/**
 * The music player's sound effects on one audio session: the platform Equalizer (five bands, levels
 * in millibels) and BassBoost (strength 0..1000). An effect the device refuses stays null.
 */
public class EqualizerController {
    /** The current level of each band, as the equalizer screen last set them. */
    public static int[] bandLevels = new int[EqualizerSettings.BAND_COUNT];

    public final EqualizerSettings settings;
    public final int sessionId;
    /**
     * Null when the device refused it; every use checks for null first.
     */
    public Equalizer equalizer;
    public BassBoost bassBoost;
    /** The user's equalizer switch (preference eq_enbled); setEnabled applies it to the effects. */
    public boolean eqEnabled;
    /**
     * Changed only by setBassBoostEnabled; setEnabled switches the effect without touching this
     * flag.
     */
    public boolean bassBoostEnabled;
    /**
     * Read from bass_strength at start and cast to short when applied.
     */
    public int bassStrength;
    /** The 3D knob's strength as the screen last set it (0..6). */
    public int virtualizerStrength;

    public EqualizerController(Context context, int sessionId) {
        this.sessionId = sessionId;
        this.settings = new EqualizerSettings(context);
        // Points the shared static field at a new array of saved levels; code still holding the
        // old array keeps the old values.
        bandLevels = settings.loadBandLevels();
        eqEnabled = PreferenceUtils.getInstance(context).isEqualizerEnabled();
        bassStrength = settings.prefs.getInt("bass_strength", 0);
        virtualizerStrength = settings.prefs.getInt("riverb_strength", 0);
        // Each effect is created in its own try, so when one fails with a RuntimeException the
        // other can still attach.
        try {
            equalizer = new Equalizer(0, sessionId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            equalizer = null;
        }
        try {
            bassBoost = new BassBoost(0, sessionId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            bassBoost = null;
        }
    }

    /** Turns the equalizer on or off; the bass boost follows it. */
    public void setEnabled(boolean enabled) {
        // Stored even when no effect exists.
        eqEnabled = enabled;
        try {
            if (equalizer != null) {
                equalizer.setEnabled(enabled);
            }
            if (bassBoost != null) {
                bassBoost.setEnabled(enabled);
                if (enabled) {
                    // The stored strength is applied again each time the effect is turned on.
                    bassBoost.setStrength((short) bassStrength);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Turns bass boost on (with the current strength) or off. */
    public void setBassBoostEnabled(boolean enabled) {
        bassBoostEnabled = enabled;
        try {
            if (bassBoost != null) {
                bassBoost.setEnabled(enabled);
                if (enabled) {
                    bassBoost.setStrength((short) bassStrength);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Frees both effects; the controller is not used afterwards. */
    public void release() {
        // Frees each native effect and nulls its field, so later calls skip it.
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }
        eqEnabled = false;
        bassBoostEnabled = false;
    }
}
