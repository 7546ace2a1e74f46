/*
 * Opens a VideoFolderBrowserAdapter item only when the holder's adapter is present, that adapter
 * has a SelectionListener and the holder still has a position; the listener then gets the adapter
 * position through onItemOpened.
 */
package unnamed;

import android.view.View;

import app.playlist.menu.VideoFolderBrowserAdapter;

/**
 * Click handler for VideoFolderBrowserAdapter rows; kind 0 opens the item through the selection
 * listener, kind 1 forwards to the holder's row view.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ItemClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                VideoFolderBrowserAdapter adapter = ((VideoFolderBrowserAdapter.VideoViewHolder) this.target).getAdapter();
                // A missing adapter ends the click with a NullPointerException instead of being
                // ignored.
                if (adapter == null) {
                    throw null;
                } else if (((VideoFolderBrowserAdapter.VideoViewHolder) this.target).getAdapter().getListener() != null && ((VideoFolderBrowserAdapter.VideoViewHolder) this.target).getAdapterPosition() != -1) {
                    VideoFolderBrowserAdapter.VideoViewHolder videoViewHolder = (VideoFolderBrowserAdapter.VideoViewHolder) this.target;
                    // The listener is fetched again after the check, and the second null test
                    // guards that fresh read.
                    VideoFolderBrowserAdapter.SelectionListener selectionListener = videoViewHolder.getAdapter().getListener();
                    if (selectionListener != null) {
                        selectionListener.onItemOpened(videoViewHolder.getAdapterPosition());
                    }
                }
                return;
            case 1:
                ((VideoFolderBrowserAdapter.VideoViewHolder) this.target).itemView.performClick();
                return;
            default:
                throw null;
        }
    }
}
