/*
 * Handles a click on a VideoFolderBrowserAdapter row: kind 1 re-dispatches it to the holder's
 * itemView, and kind 0 reports the row's position to the adapter's selection listener.
 */
package unnamed;

import android.view.View;

import app.playlist.menu.VideoFolderBrowserAdapter;

import java.util.Objects;

public final class SelectionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;
	public final Object data;
	
	public SelectionClickListener(int paramInt, Object paramObject1, Object paramObject2) {
		this.kind = paramInt;
		this.target = paramObject1;
		this.data = paramObject2;
	}
	
	@Override
	public final void onClick(View paramView) {
		VideoFolderBrowserAdapter.SelectionListener selectionListener;
		VideoFolderBrowserAdapter videoFolderBrowserAdapter;
		VideoFolderBrowserAdapter.FolderViewHolder itemViewHolder;
		switch (this.kind) {
			default:
				throw null;
			case 1:
				((VideoFolderBrowserAdapter.FolderViewHolder)this.target).itemView.performClick();
				return;
			case 0:
				itemViewHolder = (VideoFolderBrowserAdapter.FolderViewHolder)this.target;
				videoFolderBrowserAdapter = itemViewHolder.getAdapter();
				// Throws a NullPointerException at once if the holder has no adapter.
				Objects.requireNonNull(videoFolderBrowserAdapter);
				itemViewHolder = (VideoFolderBrowserAdapter.FolderViewHolder)this.target;
				// Nothing is reported when no listener is set or the row is unbound (-1).
				// Otherwise onItemOpened gets the current position, for example 3 for the fourth
				// row.
				if (itemViewHolder.getAdapter().getListener() != null && itemViewHolder.getAdapterPosition() != -1) {
					itemViewHolder = (VideoFolderBrowserAdapter.FolderViewHolder)this.target;
					selectionListener = itemViewHolder.getAdapter().getListener();
					selectionListener.onItemOpened(itemViewHolder.getAdapterPosition());
				}
				return;
		}
	}
}
