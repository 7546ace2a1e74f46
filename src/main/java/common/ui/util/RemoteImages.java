/*
 * Gathers the image and colour helpers that widget views need. Every method passes straight
 * through to MediaUtils and adds no logic of its own. The private constructor keeps the class from
 * being instantiated.
 */
package common.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.media.util.MediaUtils;

/**
 * Image helpers for RemoteViews (widgets): tinted icons drawn into bitmaps, the icon colours, and
 * the album-art address.
 */
public final class RemoteImages {

    private RemoteImages() {
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        return MediaUtils.getTintedDrawable(context, drawableRes, color);
    }

    /** The colour of icons on a light (true) or dark (false) widget background. */
    public static int getIconColor(Context context, boolean light) {
        return MediaUtils.getPrimaryTextColor(context, light);
    }

    /** The softer colour of the playback controls on a light (true) or dark (false) background. */
    public static int getControlColor(Context context, boolean light) {
        return MediaUtils.getSecondaryTextColor(context, light);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return MediaUtils.drawableToBitmap(drawable);
    }

    public static Uri getAlbumArtUri(long albumId) {
        return MediaUtils.getAlbumArtUri(albumId);
    }
}
