// Adapter to androidx.mediarouter: its MediaRouteVolumeSlider is package-private, so this hands
// setColor on to it from outside the package.
package androidx.mediarouter.app;

import android.widget.SeekBar;

public final class MediaRouteVolumeSliders {
    public static void setColor(SeekBar slider, int color) {
        ((MediaRouteVolumeSlider) slider).setColor(color);
    }
}
