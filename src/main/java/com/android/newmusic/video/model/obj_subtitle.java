/*
 * Mutable holder of two ints, text size and colour, each read and replaced through its own getter
 * and setter, stored as given.
 */
package com.android.newmusic.video.model;

/** Subtitle style, stored as JSON under "substyle": text size in sp and colour. */
public class obj_subtitle {
    private int txt_size;
    private int txt_color;

    public obj_subtitle(int txt_size, int txt_color) {
        this.txt_size = txt_size;
        this.txt_color = txt_color;
    }

    public int getTxt_size() {
        return txt_size;
    }

    public void setTxt_size(int txt_size) {
        this.txt_size = txt_size;
    }

    public int getTxt_color() {
        return txt_color;
    }

    public void setTxt_color(int txt_color) {
        this.txt_color = txt_color;
    }
}
