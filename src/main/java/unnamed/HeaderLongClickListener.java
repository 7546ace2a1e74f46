/*
 * Handles long clicks on PlaylistSelectAdapter ArtistHolder rows: kind 0 starts selection on the
 * adapter for rows at or past its row adjustment, kind 1 forwards to the row view, and other kinds
 * throw.
 */
package unnamed;

import android.view.View;

import app.music.adapter.PlaylistSelectAdapter;

public final class HeaderLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public HeaderLongClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                int position = ((PlaylistSelectAdapter.ArtistHolder) this.target).getAdapterPosition();
                PlaylistSelectAdapter adapter = ((PlaylistSelectAdapter.ArtistHolder) this.target).getAdapter();
                // Rows before getRowAdjustment() never start selection; with an adjustment of 1,
                // position 0 is skipped while position 1 opens the action mode and is toggled.
                if (position >= adapter.getRowAdjustment() && adapter.getActionMode() == null) {
                    adapter.setActionMode(adapter.getActivity().startSupportActionMode(adapter.getActionModeCallback()));
                    PlaylistSelectAdapter currentAdapter = ((PlaylistSelectAdapter.ArtistHolder) this.target).getAdapter();
                    currentAdapter.toggleSelection(((PlaylistSelectAdapter.ArtistHolder) this.target).getAdapterPosition());
                }
                // True is returned even when nothing happened, so kind 0 always consumes the long
                // click.
                return true;
            case 1:
                return ((PlaylistSelectAdapter.ArtistHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
