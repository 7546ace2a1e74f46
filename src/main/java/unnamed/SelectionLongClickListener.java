package unnamed;

import android.view.View;

import app.playlist.menu.PlaylistVideoAdapter;

/**
 * Long-click listener for playlist video rows, chosen by kind; any other kind throws.
 */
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
				// Kind 1 forwards the long press to the row's view and returns its result.
				return ((PlaylistVideoAdapter.VideoRowViewHolder)this.target).g.performLongClick();
			case 0:
				break;
		}
		// Starts selection mode and selects the row only when the row is attached and no mode is
		// active yet; always reports the press as handled.
		if (((PlaylistVideoAdapter.VideoRowViewHolder)this.target).g() != -1) {
			playlistVideoAdapter = ((PlaylistVideoAdapter.VideoRowViewHolder)this.target).this$0;
			if (playlistVideoAdapter.actionMode == null) {
				playlistVideoAdapter.actionMode = playlistVideoAdapter.activity.l0(playlistVideoAdapter.actionModeCallback);
				videoRowViewHolder = (PlaylistVideoAdapter.VideoRowViewHolder)this.target;
				videoRowViewHolder.this$0.toggleSelection(videoRowViewHolder.g());
			}
		}
		return true;
	}
}
