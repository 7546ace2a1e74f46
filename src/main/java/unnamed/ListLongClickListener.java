/*
 * Handles long clicks on ArtistAdapter holders: kind 0 opens the adapter's support action mode and
 * toggles the pressed row if no mode is open, kind 1 forwards to the row view, and any other kind
 * throws.
 */
package unnamed;

import android.view.View;

import app.music.adapter.ArtistAdapter;

public final class ListLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ListLongClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                ArtistAdapter adapter = ((ArtistAdapter.ArtistViewHolder) this.target).getAdapter();
                if (adapter.getActionMode() == null) {
                    // Saving the returned mode marks selection as active, so later long clicks
                    // skip this block while it stays set.
                    adapter.setActionMode(adapter.getActivity().startSupportActionMode(adapter.getActionModeCallback()));
                    ArtistAdapter currentAdapter = ((ArtistAdapter.ArtistViewHolder) this.target).getAdapter();
                    currentAdapter.toggleSelection(((ArtistAdapter.ArtistViewHolder) this.target).getAdapterPosition());
                }
                return true;
            case 1:
                return ((ArtistAdapter.ArtistViewHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
