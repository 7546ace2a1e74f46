/*
 * Handles a click on an ArtistAdapter row in one of two modes set by kind: mode 1 re-dispatches it
 * to the holder's itemView, and mode 0 does the work. With an action mode active, the tap toggles
 * the row's selection. Otherwise a DetailsFragment for the playlist entry in data, using the
 * adapter's sort mode, replaces the main container.
 */
package unnamed;

import android.view.View;

import com.android.newmusic.activity.MainActivity;

import app.music.adapter.ArtistAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.library.browse.DetailsFragment;
import app.media.model.ObjPlaylistEntry;

import video.player.vqplayer.R;

public final class GenreClickListener implements View.OnClickListener {
	
	/**
	 * 1 forwards, 0 handles; any other value makes onClick throw a NullPointerException.
	 */
	public final int kind;
	public final Object owner;
	public final Object data;
	
	public GenreClickListener(int paramInt, Object paramObject1, Object paramObject2) {
		this.kind = paramInt;
		this.owner = paramObject1;
		this.data = paramObject2;
	}
	
	@Override
	public final void onClick(View paramView) {
		switch (this.kind) {
			default:
				throw null;
			case 1:
				((ArtistAdapter.ArtistViewHolder)this.owner).itemView.performClick();
				break;
			case 0:
				// -1 is RecyclerView.NO_POSITION; a tap on an unbound row is ignored.
				if (((ArtistAdapter.ArtistViewHolder)this.owner).getAdapterPosition() != -1) {
					ArtistAdapter.ArtistViewHolder artistViewHolder = (ArtistAdapter.ArtistViewHolder) this.owner;
					ArtistAdapter artistAdapter = artistViewHolder.getAdapter();
					if (artistAdapter.getActionMode() != null) {
						boolean bool = artistAdapter.toggleSelection(artistViewHolder.getAdapterPosition());
						if (bool)
							return;
						// Reached only when toggleSelection returns false. A set select-all flag
						// is cleared and the action mode invalidated.
						BaseArtistAdapter baseArtistAdapter = ((ArtistAdapter.ArtistViewHolder)this.owner).getAdapter();
						if (!baseArtistAdapter.getSelectAll())
							return;
						baseArtistAdapter.setSelectAll(false);
						androidx.appcompat.view.ActionMode actionMode = baseArtistAdapter.getActionMode();
						if (actionMode != null) {
							actionMode.invalidate();
							return;
						}
						return;
					} 
					String s = DetailsFragment.TAG;
					ObjPlaylistEntry entry = (ObjPlaylistEntry)this.data;
					// The numeric playlist id is passed as text (for example, id 42 becomes "42"),
					// followed by the current sort mode and the entry's name.
					String str2 = String.valueOf(entry.getPlaylistId());
					int i = ((ArtistAdapter.ArtistViewHolder)this.owner).getAdapter().getSortMode();
					String str1 = ((ObjPlaylistEntry)this.data).getPlaylistName();
					DetailsFragment detailsFragment = DetailsFragment.newInstance(str2, i, str1);
					androidx.fragment.app.FragmentManager fragmentManager = ((ArtistAdapter.ArtistViewHolder)this.owner).getAdapter().getActivity().getSupportFragmentManager();
					androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
					boolean running = MainActivity.Companion.isActive();
					transaction.replace(R.id.fragmentContainer, detailsFragment, "frSub");
					// Pushed under genre_detail_frag, so Back pops this screen off the stack.
					transaction.addToBackStack("genre_detail_frag");
					transaction.commit();
				} 
				break;
		} 
	}
}
