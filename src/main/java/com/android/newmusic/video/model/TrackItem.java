/*
 * Pairs a track index with its info object, both fixed at construction; the info is typed Object,
 * so callers cast it.
 */
package com.android.newmusic.video.model;

/** One audio or subtitle track of the player: its index in the player's track list and its info. */
public class TrackItem {
    private final int mIndex;
    private final Object mTrackInfo;

    public TrackItem(int index, Object trackInfo) {
        this.mIndex = index;
        this.mTrackInfo = trackInfo;
    }

    public int getmIndex() {
        return mIndex;
    }

    public Object getmTrackInfo() {
        return mTrackInfo;
    }
}
