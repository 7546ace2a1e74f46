/*
 * Handles a long press on a PlaylistVideoAdapter row: kind 1 re-dispatches it to the holder's
 * itemView, and kind 0 enters selection mode.
 */
package unnamed;

import android.view.View;

import app.playlist.menu.PlaylistVideoAdapter;

public final class SelectionLongClickListener implements View.OnLongClickListener {
	public final int kind;
	public final Object target;
	public final Object data;
	
	public SelectionLongClickListener(int paramInt, Object paramObject1, Object paramObject2) {
		this.kind = paramInt;
		this.target = paramObject1;
		this.data = paramObject2;
	}
	
	@Override
	public final boolean onLongClick(View paramView) {
		PlaylistVideoAdapter playlistVideoAdapter;
		PlaylistVideoAdapter.VideoRowViewHolder videoRowViewHolder;
		switch (this.kind) {
			default:
				throw null;
			case 1:
				return ((PlaylistVideoAdapter.VideoRowViewHolder)this.target).itemView.performLongClick();
			case 0:
				break;
		}
		// A bound row with no action mode starts one from the adapter's callback, stores it and
		// selects the row. An unbound row (-1) or a running action mode leaves everything as is.
		// Kind 0 returns true in all these cases.
		if (((PlaylistVideoAdapter.VideoRowViewHolder)this.target).getAdapterPosition() != -1) {
			playlistVideoAdapter = ((PlaylistVideoAdapter.VideoRowViewHolder)this.target).getAdapter();
			if (playlistVideoAdapter.getActionMode() == null) {
				playlistVideoAdapter.setActionMode(playlistVideoAdapter.getActivity().startSupportActionMode(playlistVideoAdapter.getActionModeCallback()));
				videoRowViewHolder = (PlaylistVideoAdapter.VideoRowViewHolder)this.target;
				videoRowViewHolder.getAdapter().toggleSelection(videoRowViewHolder.getAdapterPosition());
			}
		}
		return true;
	}
}
