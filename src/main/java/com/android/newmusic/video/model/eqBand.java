/*
 * The band index is fixed; only the level can change, and setProgress stores it as given.
 */
package com.android.newmusic.video.model;

/** One band of the video equalizer: band index and level 0..100 (50 is flat). */
public class eqBand {
    private int band;
    private int progress;

    public eqBand(int band, int progress) {
        this.band = band;
        this.progress = progress;
    }

    public int getBand() {
        return band;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
