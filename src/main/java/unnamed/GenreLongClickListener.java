/*
 * Handles a long press on a DetailsAdapter track row: kind 1 re-dispatches it to the holder's
 * itemView, and kind 0 enters selection mode.
 */
package unnamed;

import android.view.View;

import app.music.adapter.DetailsAdapter;

public final class GenreLongClickListener implements View.OnLongClickListener {
	public final int kind;
	public final Object target;
	public final Object data;
	
	public GenreLongClickListener(int paramInt, Object paramObject1, Object paramObject2) {
		this.kind = paramInt;
		this.target = paramObject1;
		this.data = paramObject2;
	}
	
	@Override
	public final boolean onLongClick(View paramView) {
		DetailsAdapter.TrackViewHolder trackViewHolder;
		switch (this.kind) {
			default:
				throw null;
			case 1:
				return ((DetailsAdapter.TrackViewHolder)this.target).itemView.performLongClick();
			case 0:
				break;
		}
		// With no action mode, starts one using the adapter's callback, keeps it on the adapter
		// and selects the pressed row. Returning true consumes the press even when selection mode
		// was already active.
		DetailsAdapter detailsAdapter = ((DetailsAdapter.TrackViewHolder)this.target).getAdapter();
		if (detailsAdapter.getActionMode() == null) {
			detailsAdapter.setActionMode(detailsAdapter.getActivity().startSupportActionMode(detailsAdapter.getActionModeCallback()));
			trackViewHolder = (DetailsAdapter.TrackViewHolder)this.target;
			trackViewHolder.getAdapter().toggleSelection(trackViewHolder.getAdapterPosition());
		} 
		return true;
	}
}
