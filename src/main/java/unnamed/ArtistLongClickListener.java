/*
 * Handles a long press on a SelectableArtistAdapter row: kind 1 re-dispatches it to the holder's
 * itemView, and kind 0 starts selection mode when none is running.
 */
package unnamed;

import android.view.View;

import app.video.adapter.SelectableArtistAdapter;

public final class ArtistLongClickListener implements View.OnLongClickListener {
	public final int kind;
	public final Object target;
	public final Object data;
	
	public ArtistLongClickListener(int paramInt, Object paramObject1, Object paramObject2) {
		this.kind = paramInt;
		this.target = paramObject1;
		this.data = paramObject2;
	}
	
	@Override
	public final boolean onLongClick(View paramView) {
		SelectableArtistAdapter.ArtistHolder artistHolder;
		switch (this.kind) {
			default:
				throw null;
			case 1:
				return ((SelectableArtistAdapter.ArtistHolder)this.target).itemView.performLongClick();
			case 0:
				break;
		}
		// With no action mode, starts one with the adapter's callback, stores it on the adapter,
		// then selects the pressed row. If one already runs, nothing changes, yet returning true
		// still consumes the press.
		SelectableArtistAdapter selectableArtistAdapter = ((SelectableArtistAdapter.ArtistHolder)this.target).getOuter();
		if (selectableArtistAdapter.getActionMode() == null) {
			selectableArtistAdapter.setActionMode(selectableArtistAdapter.getActivity().startSupportActionMode(selectableArtistAdapter.getActionCallback()));
			artistHolder = (SelectableArtistAdapter.ArtistHolder)this.target;
			artistHolder.getOuter().toggleSelection(artistHolder.getAdapterPosition());
		} 
		return true;
	}
	
}
