/*
 * Reacts to a MediaPlayer2 finishing preparation by setting the target video view's current state
 * to 2, notifying the view's own prepared callback, and finally calling the view's handlePrepared.
 * Kind 0 serves ABVideoView_flot; kind 1 serves ExpandableVideoView, which also records the
 * video's frame size and sizes and shapes its active render view before handlePrepared runs. Any
 * other kind throws.
 */
package unnamed;

import com.android.newmusic.video.widget.ABVideoView_flot;

import media.player.api.MediaPlayer2;
import video.render.RenderView;
import video.player.ExpandableVideoView;

public final class MediaPreparedListener implements MediaPlayer2.MediaPreparedCallback {
    public final Object target;
    public final int kind;

    public MediaPreparedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPrepared(MediaPlayer2 mediaPlayer) {
        switch (this.kind) {
            case 0:
                ((ABVideoView_flot) this.target).currentState = 2;
                // The view's own callback receives the player stored on the view, not the
                // mediaPlayer argument.
                MediaPlayer2.MediaPreparedCallback mediaPreparedCallback = ((ABVideoView_flot) this.target).onPreparedListener;
                if (mediaPreparedCallback != null) {
                    mediaPreparedCallback.onPrepared(((ABVideoView_flot) this.target).mediaPlayer);
                }
                ((ABVideoView_flot) this.target).handlePrepared();
                return;
            case 1:
                ((ExpandableVideoView) this.target).setCurrentState(2);
                MediaPlayer2.MediaPreparedCallback mediaPreparedCallback2 = ((ExpandableVideoView) this.target).getPreparedListener();
                if (mediaPreparedCallback2 != null) {
                    mediaPreparedCallback2.onPrepared(((ExpandableVideoView) this.target).getMediaPlayer());
                }
                ((ExpandableVideoView) this.target).setFrameWidth(mediaPlayer.getVideoWidth());
                ((ExpandableVideoView) this.target).setFrameHeight(mediaPlayer.getVideoHeight());
                // Frame size comes from the mediaPlayer argument; for 1920 by 1080 the render view
                // is sized, while a 0 width or height skips sizing but still reaches
                // handlePrepared.
                int i = ((ExpandableVideoView) this.target).getFrameWidth();
                // Only size the render view once both dimensions are known
                if (!(i == 0 || ((ExpandableVideoView) this.target).getFrameHeight() == 0)) {
                    RenderView renderView = ((ExpandableVideoView) this.target).getActiveRenderView();
                    if (renderView != null) {
                        renderView.setVideoSize(i, ((ExpandableVideoView) this.target).getFrameHeight());
                        RenderView renderView2 = ((ExpandableVideoView) this.target).getActiveRenderView();
                        if (renderView2 != null) {
                            // Aspect ratio is applied after the video size, from getAspectNum()
                            // and getAspectDen().
                            renderView2.setAspectRatio(((ExpandableVideoView) this.target).getAspectNum(), ((ExpandableVideoView) this.target).getAspectDen());
                        } else {
                            // The render view is read again here, and this throws if that second
                            // read returns null.
                            throw new NullPointerException("renderView");
                        }
                    }
                }
                ((ExpandableVideoView) this.target).handlePrepared();
                return;
            default:
                throw null;
        }
    }
}
