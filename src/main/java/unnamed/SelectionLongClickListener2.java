/*
 * The holder comes from target. The adapter's action mode is shared state: a long click opens it
 * and toggles this row only while it is null, so later long clicks just consume the event.
 */
package unnamed;

import android.view.View;

import app.playlist.menu.VideoFolderAdapter;

/**
 * Long-click handler for VideoFolderAdapter items; kind 0 starts selection, kind 1 forwards to the
 * holder's row view.
 */
public final class SelectionLongClickListener2 implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public SelectionLongClickListener2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                // A position of -1 means the holder has none, so the long click is consumed
                // without selecting.
                if (((VideoFolderAdapter.VideoViewHolder) this.target).getAdapterPosition() != -1) {
                    VideoFolderAdapter adapter = ((VideoFolderAdapter.VideoViewHolder) this.target).getAdapter();
                    if (adapter.getActionMode() == null) {
                        adapter.setActionMode(adapter.getActivity().startSupportActionMode(adapter.getActionModeCallback()));

                        VideoFolderAdapter currentAdapter = ((VideoFolderAdapter.VideoViewHolder) this.target).getAdapter();
                        currentAdapter.toggleSelection(((VideoFolderAdapter.VideoViewHolder) this.target).getAdapterPosition());
                    }
                }
                // Kind 0 returns true on every path, so the framework treats the long click as
                // handled.
                return true;
            case 1:
                return ((VideoFolderAdapter.VideoViewHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
