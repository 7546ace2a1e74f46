/*
 * Keeps all three values as final text, so callers parse them; only dur also has a getter.
 */
package com.android.newmusic.video.model;

/** Duration (milliseconds as text) and the width and height text of one video, kept per path. */
public class videodet {
    public final String dur;
    public final String width;
    public final String height;

    public videodet(String dur, String width, String height) {
        this.dur = dur;
        this.width = width;
        this.height = height;
    }

    public String getDur() {
        return dur;
    }
}
