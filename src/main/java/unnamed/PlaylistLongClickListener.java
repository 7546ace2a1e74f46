/*
 * Handles long clicks on PlaylistDetailsAdapter DetailsHolder rows: kind 0 opens the adapter's
 * support action mode and toggles the row when no mode is open, kind 1 forwards to the row view,
 * and other kinds throw.
 */
package unnamed;

import android.view.View;

import app.music.adapter.PlaylistDetailsAdapter;

public final class PlaylistLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public PlaylistLongClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                PlaylistDetailsAdapter adapter = ((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapter();
                // Once the returned mode is stored, later long clicks only consume the event
                // without toggling.
                if (adapter.getActionMode() == null) {
                    adapter.setActionMode(adapter.getActivity().startSupportActionMode(adapter.getActionModeCallback()));

                    PlaylistDetailsAdapter currentAdapter = ((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapter();
                    currentAdapter.toggleSelection(((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapterPosition());
                }
                return true;
            case 1:
                return ((PlaylistDetailsAdapter.DetailsHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
