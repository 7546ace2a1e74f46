/*
 * Immutable holder of the three knob levels: all fields are final, so a change means building a
 * new instance.
 */
package com.android.newmusic.video.model;

/** Bass, treble and clarity knob levels of the video equalizer, stored as JSON under "basKey". */
public class BassTreble {
    private final int bassProgress;
    private final int trebleProgress;
    private final int clarityProgress;

    public BassTreble(int bassProgress, int trebleProgress, int clarityProgress) {
        this.bassProgress = bassProgress;
        this.trebleProgress = trebleProgress;
        this.clarityProgress = clarityProgress;
    }

    public int getBassProgress() {
        return bassProgress;
    }

    public int getTrebleProgress() {
        return trebleProgress;
    }

    public int getClarityProgress() {
        return clarityProgress;
    }
}
