/*
 * Copies a player's video size and sample aspect ratio into one of three views chosen by kind: 0 a
 * PlayerController, 1 an ABVideoView_flot, 2 an ExpandableVideoView. Each branch then checks that
 * width and height are both nonzero. If they are, it passes them and the ratio to the view's
 * render view, when one exists, and requests a new layout.
 */
package unnamed;

import media.player.api.MediaPlayer2;
import video.player.ExpandableVideoView;
import video.player.PlayerController;
import video.render.RenderView;

import com.android.media.video.player.abMediaPlayer;
import com.android.newmusic.video.widget.ABVideoView_flot;

public final class PlayerSizeListener implements MediaPlayer2.OnSizeChangedListener {
	/**
	 * 0, 1 or 2; any other value makes the callback throw a NullPointerException.
	 */
	public final int kind;
	public final Object target;
	
	public PlayerSizeListener(int paramInt, Object paramObject) {
		this.kind = paramInt;
		this.target = paramObject;
	}
	
	@Override
	public final void onVideoSizeChanged(MediaPlayer2 paramVideoPlayer, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		// Size and ratio are read from the player's fields, not from the four int arguments.
		switch (this.kind) {
			default:
				throw null;
			case 2: {
				ExpandableVideoView clipVideoView = (ExpandableVideoView)this.target;
				// The player is cast to abMediaPlayer to read its size and aspect fields, so
				// another MediaPlayer2 type throws here.
				abMediaPlayer player = (abMediaPlayer)paramVideoPlayer;
				clipVideoView.setFrameWidth(player.videoWidth);
				ExpandableVideoView clipVideoView1 = (ExpandableVideoView)this.target;
				int height = player.videoHeight;
				clipVideoView1.setFrameHeight(height);
				clipVideoView1.setAspectNum(player.sarNum);
				clipVideoView1.setAspectDen(player.sarDen);
				int width = clipVideoView1.getFrameWidth();
				// Zero in either dimension skips the render update and the relayout, though the
				// view's fields still take the zero values.
				if (width != 0 && height != 0) {
					RenderView renderView = clipVideoView1.getActiveRenderView();
					if (renderView != null) {
						// For example, a 720x576 stream with sample ratio 16:15 gets
						// setVideoSize(720, 576) and setVideoSampleAspectRatio(16, 15).
						renderView.setVideoSize(width, height);
						ExpandableVideoView clipVideoView2 = (ExpandableVideoView)this.target;
						renderView.setVideoSampleAspectRatio(clipVideoView2.getAspectNum(), clipVideoView2.getAspectDen());
					}
					((ExpandableVideoView)this.target).requestLayout();
				}
				return;
			}
			case 1: {
				ABVideoView_flot videoView = (ABVideoView_flot)this.target;
				// Same cast as mode 2, but the values are written straight into the view's fields
				// instead of through setters.
				abMediaPlayer player = (abMediaPlayer)paramVideoPlayer;
				videoView.videoWidth = player.videoWidth;
				ABVideoView_flot videoView1 = (ABVideoView_flot)this.target;
				int height = player.videoHeight;
				videoView1.videoHeight = height;
				videoView1.sarNum = player.sarNum;
				videoView1.sarDen = player.sarDen;
				int width = videoView1.videoWidth;
				if (width != 0 && height != 0) {
					RenderView renderView = videoView1.renderView;
					if (renderView != null) {
						renderView.setVideoSize(width, height);
						ABVideoView_flot videoView2 = (ABVideoView_flot)this.target;
						videoView2.renderView.setVideoSampleAspectRatio(videoView2.sarNum, videoView2.sarDen);
					}
					((ABVideoView_flot)this.target).requestLayout();
				}
				return;
			}
			case 0:
				break;
		}
		// Mode 0 reads each value back through the view's getters before the zero check, so the
		// check sees what the view stored.
		PlayerController playerVideoView = (PlayerController)this.target;
		abMediaPlayer player = (abMediaPlayer)paramVideoPlayer;
		playerVideoView.setMVideoWidth(player.videoWidth);
		((PlayerController)this.target).setMVideoHeight(player.videoHeight);
		PlayerController playerVideoView1 = (PlayerController)this.target;
		playerVideoView1.sarNum = player.sarNum;
		playerVideoView1.sarDen = player.sarDen;
		if (playerVideoView1.getMVideoWidth() != 0 && ((PlayerController)this.target).getMVideoHeight() != 0) {
			PlayerController playerVideoView2 = (PlayerController)this.target;
			RenderView renderView = playerVideoView2.getVideoSurface();
			if (renderView != null) {
				renderView.setVideoSize(playerVideoView2.getMVideoWidth(), ((PlayerController)this.target).getMVideoHeight());
				PlayerController playerVideoView3 = (PlayerController)this.target;
				renderView.setVideoSampleAspectRatio(playerVideoView3.sarNum, playerVideoView3.sarDen);
			}
			((PlayerController)this.target).requestLayout();
		}
	}
	
}
