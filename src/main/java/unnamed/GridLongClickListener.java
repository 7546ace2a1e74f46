/*
 * Handles long clicks on AlbumAdapter holders: kind 0 opens the adapter's support action mode and
 * toggles the pressed item when no mode is open yet, kind 1 passes the event to the holder's row
 * view, and other kinds throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.music.adapter.AlbumAdapter;

public final class GridLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public GridLongClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                AlbumAdapter adapter = ((AlbumAdapter.AlbumViewHolder) this.target).getAdapter();
                // An open action mode means selection is already running, so a long click then
                // neither restarts it nor toggles the item.
                if (adapter.getActionMode() == null) {
                    adapter.setActionMode(adapter.getActivity().startSupportActionMode(adapter.getActionModeCallback()));

                    AlbumAdapter currentAdapter = ((AlbumAdapter.AlbumViewHolder) this.target).getAdapter();
                    currentAdapter.toggleSelection(((AlbumAdapter.AlbumViewHolder) this.target).getAdapterPosition());
                }
                return true;
            case 1:
                return ((AlbumAdapter.AlbumViewHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
