/*
 * Handles player messages for one of three views chosen by kind: 0 a PlayerController, 1 an
 * ABVideoView_flot, 2 an ExpandableVideoView. Message 34 seeks: kinds 1 and 2 go to the start, and
 * kind 0 goes to its saved resume position. Kind 2 also handles message 35, a position check that
 * re-posts itself.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import video.player.ExpandableVideoView;
import video.player.PlayerController;

import com.android.newmusic.video.widget.ABVideoView_flot;

public final class VideoMessageHandler implements Handler.Callback {
	public final int kind;
	public final Object target;
	
	public VideoMessageHandler(int paramInt, Object paramObject) {
		this.kind = paramInt;
		this.target = paramObject;
	}
	
	@Override
	public final boolean handleMessage(Message paramMessage) {
		// Every kind returns true, so the Handler's own handleMessage is not called; any other
		// kind throws a NullPointerException.
		switch (this.kind) {
			default:
				throw null;
			case 2:
				int what = paramMessage.what;
				if (what != 34) {
					// 35 polls the position while playing and stops at the end position
					if (what == 35 && ((ExpandableVideoView)this.target).isPlaying()) {
						long l1 = ((ExpandableVideoView)this.target).getCurrentPosition();
						ExpandableVideoView clipVideoView = (ExpandableVideoView)this.target;
						long l2 = clipVideoView.getStopTimeMs();
						// With a stop time of 10000 ms, a position of 10200 seeks back to 10000
						// and pauses; at 9800 the check is posted again 500 ms later.
						if (l1 >= l2) {
							clipVideoView.seekTo(l2);
							((ExpandableVideoView)this.target).pause();
						} else {
							Message message = null;
							Handler handler = clipVideoView.getMessageHandler();
							if (handler != null)
								message = handler.obtainMessage(35);
							handler = ((ExpandableVideoView)this.target).getMessageHandler();
							if (handler != null)
								handler.sendMessageDelayed(message, 500L);
						}
					}
				} else {
					// The view's context must be an Activity or the cast throws; a finishing
					// activity skips the seek.
					Activity context = (Activity)((ExpandableVideoView)this.target).getContext();
					if (!context.isFinishing())
						((ExpandableVideoView)this.target).seekTo(0L);
				}
				return true;
			case 1:
				if (paramMessage.what == 34) {
					ABVideoView_flot videoView = (ABVideoView_flot)this.target;
					int[] sizeModes = ABVideoView_flot.sizeModes;
					videoView.seekTo(0L);
				}
				return true;
			case 0:
				break;
		}
		if (paramMessage.what == 34) {
			// Same Activity cast and finishing check as kind 2, before seeking to the saved resume
			// position.
			Activity context = (Activity)((PlayerController)this.target).getContext();
			if (!context.isFinishing()) {
				PlayerController playerVideoView = (PlayerController)this.target;
				playerVideoView.seekTo(playerVideoView.resumePosition);
			}
		}
		return true;
	}
	
}
