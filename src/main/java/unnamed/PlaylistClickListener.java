/*
 * Handles a click on a PlaylistVideoAdapter row: kind 1 re-dispatches it to the holder's itemView,
 * and kind 0 does the work. With an action mode active, the tap toggles the row's selection.
 * Otherwise a PlaylistDetailsFragment for the TablePlaylist in data replaces the main container
 * and joins the back stack.
 */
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

public final class PlaylistClickListener implements View.OnClickListener {
	/**
	 * 1 forwards, 0 handles; other values make onClick throw a NullPointerException.
	 */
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
				((PlaylistVideoAdapter.VideoRowViewHolder)this.target).itemView.performClick();
				return;
			case 0:
				break;
		}
		// -1 is RecyclerView.NO_POSITION; taps on unbound rows are ignored.
		if (((PlaylistVideoAdapter.VideoRowViewHolder)this.target).getAdapterPosition() != -1) {
			PlaylistVideoAdapter.VideoRowViewHolder videoRowViewHolder = (PlaylistVideoAdapter.VideoRowViewHolder)this.target;
			PlaylistVideoAdapter playlistVideoAdapter = videoRowViewHolder.getAdapter();
			if (playlistVideoAdapter.getActionMode() != null) {
				// When the toggle returns false, a set select-all flag is cleared and the action
				// mode invalidated so its menu is rebuilt.
				if (!playlistVideoAdapter.toggleSelection(videoRowViewHolder.getAdapterPosition())) {
					BaseArtistAdapter baseArtistAdapter = ((PlaylistVideoAdapter.VideoRowViewHolder)this.target).getAdapter();
					if (baseArtistAdapter.getSelectAll()) {
						baseArtistAdapter.setSelectAll(false);
						androidx.appcompat.view.ActionMode actionMode = baseArtistAdapter.getActionMode();
						if (actionMode != null)
							actionMode.invalidate();
					}
				}
			} else {
				androidx.fragment.app.FragmentTransaction transaction = playlistVideoAdapter.getActivity().getSupportFragmentManager().beginTransaction();
				TablePlaylist tablePlaylist = (TablePlaylist)this.data;
				long l = tablePlaylist.id;
				String str = tablePlaylist.playlistName;
				Fragment fragment = new PlaylistDetailsFragment();
				android.os.Bundle args = new android.os.Bundle(2);
				// The id is boxed here and unboxed again by putLong. playlistid and playlistname
				// are the keys under which the fragment receives the id and name.
				Long playlistId = l;
				args.putLong("playlistid", playlistId);
				args.putString("playlistname", str);
				fragment.setArguments(args);
				boolean running = MainActivity.Companion.isActive();
				transaction.replace(R.id.fragmentContainer, fragment, "frSub");
				// Back pops this screen through the detail_frag entry.
				transaction.addToBackStack("detail_frag");
				transaction.commit();
			}
		}
	}
	
}
