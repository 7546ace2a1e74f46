// Stand-in for Google Play services (not served) under the invented name the copied Cast library
// code uses: the Cast library's string resources, here the app's own.
package com.vendor.mobile.services.cast.session;

public final class Strings {
    public static final int cast_mute = video.player.vqplayer.R.string.cast_mute;
    public static final int cast_unmute = video.player.vqplayer.R.string.cast_unmute;

    private Strings() {
    }
}
