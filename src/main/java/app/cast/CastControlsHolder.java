/*
 * Holds the remote client stored by BannerController.updateSession and the callback that
 * ExpandedControlsLauncher casts back to BannerController.
 */
package app.cast;

public class CastControlsHolder {
    public e.f.b.b.d.s.v.h remoteClient;
    public CastControlsHolderListener callback;

    public CastControlsHolder() {
    }

    public CastControlsHolder(CastControlsHolderListener callback) {
        this.callback = callback;
    }

    public interface CastControlsHolderListener {
    }
}
