// Stand-in for Play services internals (com.google.android.gms.internal.cast, shaded protobuf and
// Guava; not served) under the invented name the copied library code uses: CastSession's volume listener behind the mute toggle: refreshes the button on a change.
package cast.internal;

import com.vendor.mobile.services.cast.callbacks.Listener;

public class MuteListener extends Listener {
    public final MuteButton button;

    public MuteListener(MuteButton button) {
        this.button = button;
    }

    @Override
    public void onVolumeChanged() {
        button.updateState();
    }
}
