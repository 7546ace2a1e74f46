/*
 * Holds the layout resource id of the SD-card permission dialog as a constant.
 */
package app.sdcard.access;

import video.player.vqplayer.R;

/**
 * Layout of the SD-card permission dialog.
 */
public final class LayoutIds {
    public static final int dial_sdcardpermission = R.layout.dial_sdcardpermission;
}
