/*
 * Handles long clicks on VideoListAdapter rows, with the branch picked by kind: kind 0 enters
 * selection on the holder's adapter and toggles this row, kind 1 hands the event to the row view,
 * and any other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.video.adapter.VideoListAdapter;

public final class DelayedLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public DelayedLongClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                // A position of -1 means the holder has no adapter position, so nothing is
                // selected, yet the long click is still consumed.
                if (((VideoListAdapter.VideoViewHolder) this.target).getAdapterPosition() != -1) {
                    VideoListAdapter adapter = ((VideoListAdapter.VideoViewHolder) this.target).adapter;
                    if (adapter.actionMode == null) {
                        // The new mode is stored before toggling, so a second long click finds
                        // actionMode non-null and changes nothing.
                        adapter.actionMode = adapter.activity.startSupportActionMode(adapter.actionModeCallback);
                        VideoListAdapter currentAdapter = ((VideoListAdapter.VideoViewHolder) this.target).adapter;
                        currentAdapter.toggleSelection(((VideoListAdapter.VideoViewHolder) this.target).getAdapterPosition());
                    }
                }
                return true;
            case 1:
                // Forwards the long click to the holder's row view, so that view's own listener
                // decides the result.
                return ((VideoListAdapter.VideoViewHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
