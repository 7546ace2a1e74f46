/*
 * Keeps the band list by reference without copying, so changes to the list passed in or returned
 * show through this holder.
 */
package com.android.newmusic.video.model;

import java.util.ArrayList;

/** The custom equalizer bands, stored as JSON under "eqKey". */
public class EffectsHolder {
    private final ArrayList<eqBand> eqVals;

    public EffectsHolder(ArrayList<eqBand> eqVals) {
        this.eqVals = eqVals;
    }

    public ArrayList<eqBand> getEqVals() {
        return eqVals;
    }
}
