package unnamed;

import android.view.View;

import app.music.adapter.DetailsAdapter;

/**
 * Long-click listener for detail track rows, chosen by kind; any other kind throws.
 */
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
				return ((DetailsAdapter.TrackViewHolder)this.target).g.performLongClick();
			case 0:
				break;
		}
		// Unlike the other row listeners, this does not check for position -1 before toggling.
		DetailsAdapter detailsAdapter = ((DetailsAdapter.TrackViewHolder)this.target).this$0;
		if (detailsAdapter.actionMode == null) {
			detailsAdapter.actionMode = detailsAdapter.activity.l0(detailsAdapter.actionModeCallback);
			trackViewHolder = (DetailsAdapter.TrackViewHolder)this.target;
			trackViewHolder.this$0.toggleSelection(trackViewHolder.g());
		} 
		return true;
	}
}
