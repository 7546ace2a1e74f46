package unnamed;

import android.view.View;

import com.android.newmusic.activity.MainActivity;

import app.music.adapter.ArtistAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.music.browse.DetailsFragment;
import app.media.model.ObjPlaylistEntry;

import video.player.vqplayer.R;

/**
 * Click listener for artist rows, chosen by kind; any other kind throws.
 */
public final class GenreClickListener implements View.OnClickListener {
	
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
				((ArtistAdapter.ArtistViewHolder)this.owner).g.performClick();
				break;
			case 0:
				// Rows at position -1 are detached and ignored.
				if (((ArtistAdapter.ArtistViewHolder)this.owner).g() != -1) {
					ArtistAdapter.ArtistViewHolder artistViewHolder = (ArtistAdapter.ArtistViewHolder) this.owner;
					ArtistAdapter artistAdapter = artistViewHolder.this$0;
					if (artistAdapter.actionMode != null) {
						// In selection mode, a false toggle result clears select-all and refreshes
						// the action mode.
						boolean bool = artistAdapter.toggleSelection(artistViewHolder.g());
						if (bool)
							return;
						BaseArtistAdapter baseArtistAdapter = ((ArtistAdapter.ArtistViewHolder)this.owner).this$0;
						if (!baseArtistAdapter.selectAll)
							return;
						baseArtistAdapter.selectAll = false;
						p0.b.p.a actionMode = baseArtistAdapter.actionMode;
						if (actionMode != null) {
							actionMode.i();
							return;
						}
						return;
					} 
					String s = DetailsFragment.TAG;
					ObjPlaylistEntry entry = (ObjPlaylistEntry)this.data;
					// Passes the playlist id as a string together with the adapter's current sort
					// mode and the name.
					String str2 = String.valueOf(entry.playlistId);
					int i = ((ArtistAdapter.ArtistViewHolder)this.owner).this$0.sortMode;
					String str1 = ((ObjPlaylistEntry)this.data).playlistName;
					DetailsFragment detailsFragment = DetailsFragment.newInstance(str2, i, str1);
					p0.m.d.r fragmentManager = ((ArtistAdapter.ArtistViewHolder)this.owner).this$0.activity.a0();
					p0.m.d.a transaction = new p0.m.d.a(fragmentManager);
					boolean running = MainActivity.isRunning;
					transaction.h(R.id.fragmentContainer, detailsFragment, "frSub");
					// Uses the back stack name "genre_detail_frag", unlike the folder screens'
					// "detail_frag".
					transaction.c("genre_detail_frag");
					transaction.d();
				} 
				break;
		} 
	}
}
