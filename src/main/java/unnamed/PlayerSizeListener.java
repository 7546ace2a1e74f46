package unnamed;

import app.player.VideoPlayer;
import app.video.render.RenderView;
import app.video.view.ClipVideoView;
import app.video.view.PlayerVideoView;

import com.android.media.video.player.abMediaPlayer;
import com.android.newmusic.video.widget.ABVideoView_flot;

/**
 * Copies a player's new video size and sample aspect ratio into one of three view types, chosen by
 * kind; any other kind throws.
 */
public final class PlayerSizeListener implements VideoPlayer.OnVideoSizeChangedListener {
	public final int kind;
	public final Object target;
	
	public PlayerSizeListener(int paramInt, Object paramObject) {
		this.kind = paramInt;
		this.target = paramObject;
	}
	
	@Override
	public final void onVideoSizeChanged(VideoPlayer paramVideoPlayer, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		switch (this.kind) {
			default:
				throw null;
			case 2: {
				ClipVideoView clipVideoView = (ClipVideoView)this.target;
				// The player is cast to abMediaPlayer to read its size and aspect fields, so
				// another VideoPlayer type throws here.
				abMediaPlayer player = (abMediaPlayer)paramVideoPlayer;
				clipVideoView.videoWidth = player.videoWidth;
				ClipVideoView clipVideoView1 = (ClipVideoView)this.target;
				int height = player.videoHeight;
				clipVideoView1.videoHeight = height;
				clipVideoView1.sarNum = player.sarNum;
				clipVideoView1.sarDen = player.sarDen;
				int width = clipVideoView1.videoWidth;
				// A zero width or height skips the render view and layout pass, so nothing is laid
				// out at an empty size.
				if (width != 0 && height != 0) {
					RenderView renderView = clipVideoView1.renderView;
					if (renderView != null) {
						// Size goes to the render view before the aspect ratio, and layout is
						// requested afterwards to apply both.
						renderView.setVideoSize(width, height);
						ClipVideoView clipVideoView2 = (ClipVideoView)this.target;
						clipVideoView2.renderView.setVideoSampleAspectRatio(clipVideoView2.sarNum, clipVideoView2.sarDen);
					}
					((ClipVideoView)this.target).requestLayout();
				}
				return;
			}
			case 1: {
				ABVideoView_flot videoView = (ABVideoView_flot)this.target;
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
		PlayerVideoView playerVideoView = (PlayerVideoView)this.target;
		abMediaPlayer player = (abMediaPlayer)paramVideoPlayer;
		// Kind 0 stores the size through setters and reads it back through getters, unlike the
		// other two kinds.
		playerVideoView.setMVideoWidth(player.videoWidth);
		((PlayerVideoView)this.target).setMVideoHeight(player.videoHeight);
		PlayerVideoView playerVideoView1 = (PlayerVideoView)this.target;
		playerVideoView1.sarNum = player.sarNum;
		playerVideoView1.sarDen = player.sarDen;
		if (playerVideoView1.getMVideoWidth() != 0 && ((PlayerVideoView)this.target).getMVideoHeight() != 0) {
			PlayerVideoView playerVideoView2 = (PlayerVideoView)this.target;
			RenderView renderView = playerVideoView2.renderView;
			if (renderView != null) {
				renderView.setVideoSize(playerVideoView2.getMVideoWidth(), ((PlayerVideoView)this.target).getMVideoHeight());
				PlayerVideoView playerVideoView3 = (PlayerVideoView)this.target;
				playerVideoView3.renderView.setVideoSampleAspectRatio(playerVideoView3.sarNum, playerVideoView3.sarDen);
			}
			((PlayerVideoView)this.target).requestLayout();
		}
	}
	
}
