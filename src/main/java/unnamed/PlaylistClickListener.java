package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.music.adapter.BaseArtistAdapter;
import app.playlist.menu.PlaylistVideoAdapter;
import app.data.model.TablePlaylist;
import app.details.ui.PlaylistDetailsFragment;

import com.android.newmusic.activity.MainActivity;

import java.util.Arrays;

import video.player.vqplayer.R;

/**
 * One click listener serving two row behaviours, chosen by kind; any kind other than 0 or 1
 * throws.
 */
public final class PlaylistClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object data;
	
	public PlaylistClickListener(int paramInt, Object paramObject1, Object paramObject2) {
		this.kind = paramInt;
		this.target = paramObject1;
		this.data = paramObject2;
	}
	
	@Override
	public final void onClick(View paramView) {
		switch (this.kind) {
			default:
				throw null;
			case 1:
				((PlaylistVideoAdapter.VideoRowViewHolder)this.target).g.performClick();
				return;
			case 0:
				break;
		}
		// A position of -1 means the holder is detached from the adapter, so the click is ignored.
		if (((PlaylistVideoAdapter.VideoRowViewHolder)this.target).g() != -1) {
			PlaylistVideoAdapter.VideoRowViewHolder videoRowViewHolder = (PlaylistVideoAdapter.VideoRowViewHolder)this.target;
			PlaylistVideoAdapter playlistVideoAdapter = videoRowViewHolder.this$0;
			if (playlistVideoAdapter.actionMode != null) {
				// In selection mode a tap toggles the row; when toggle returns false while
				// select-all is on, select-all is cleared and the action mode is told to refresh.
				if (!playlistVideoAdapter.toggleSelection(videoRowViewHolder.g())) {
					BaseArtistAdapter baseArtistAdapter = ((PlaylistVideoAdapter.VideoRowViewHolder)this.target).this$0;
					if (baseArtistAdapter.selectAll) {
						baseArtistAdapter.selectAll = false;
						p0.b.p.a actionMode = baseArtistAdapter.actionMode;
						if (actionMode != null)
							actionMode.i();
					}
				}
			} else {
				// Outside selection mode, opens the playlist's details screen with its id and name
				// as arguments.
				p0.m.d.r fragmentManager = playlistVideoAdapter.activity.a0();
				p0.m.d.a transaction = new p0.m.d.a(fragmentManager);
				PlaylistDetailsFragment.Companion companion = PlaylistDetailsFragment.Companion;
				TablePlaylist tablePlaylist = (TablePlaylist)this.data;
				long l = tablePlaylist.id;
				String str = tablePlaylist.playlistName;
				Fragment fragment = new PlaylistDetailsFragment();
				l0.j[] pairs = new l0.j[2];
				String tag = PlaylistDetailsFragment.TAG;
				Long playlistId = l;
				pairs[0] = new l0.j<>("playlistid", playlistId);
				pairs[1] = new l0.j<>("playlistname", str);
				fragment.S0(p0.b.k.t.e(Arrays.copyOf(pairs, 2)));
				boolean running = MainActivity.isRunning;
				// Replaces the container content under the tag "frSub" and adds it to the back
				// stack as "detail_frag" before committing.
				transaction.h(R.id.fragmentContainer, fragment, "frSub");
				transaction.c("detail_frag");
				transaction.d();
			}
		}
	}
	
}
