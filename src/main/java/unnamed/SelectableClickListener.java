/*
 * Reports a click on a QueueAdapter RowViewHolder by passing the holder's adapter position to the
 * outer adapter's PositionListener, if one is set. Kinds 0 and 1 run the same steps; any other
 * kind throws.
 */
package unnamed;

import android.view.View;

import app.playlist.menu.QueueAdapter;

public final class SelectableClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public SelectableClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                QueueAdapter.RowViewHolder rowViewHolder = (QueueAdapter.RowViewHolder) this.target;
                // The listener is read from the outer adapter at click time, so one set after
                // binding is still used, and a null listener makes the click do nothing.
                QueueAdapter.PositionListener positionListener = rowViewHolder.getOuter().getPositionListener();
                if (positionListener != null) {
                    positionListener.onPositionChanged(rowViewHolder.getAdapterPosition());
                }
                return;
            case 1:
                QueueAdapter.RowViewHolder rowViewHolder2 = (QueueAdapter.RowViewHolder) this.target;
                QueueAdapter.PositionListener positionListener2 = rowViewHolder2.getOuter().getPositionListener();
                if (positionListener2 != null) {
                    positionListener2.onPositionChanged(rowViewHolder2.getAdapterPosition());
                }
                return;
            default:
                throw null;
        }
    }
}
