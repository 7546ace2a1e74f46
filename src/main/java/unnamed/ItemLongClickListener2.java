/*
 * Handles long clicks on PlayingQueueAdapter queue rows: kind 0 passes the row's adapter position
 * and the Song2 held in payload to the adapter's QueueActionListener, kind 1 returns whatever the
 * row view's own long click returns, and other kinds throw.
 */
package unnamed;

import android.view.View;

import app.music.adapter.PlayingQueueAdapter;
import app.media.model.Song2;

public final class ItemLongClickListener2 implements View.OnLongClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public ItemLongClickListener2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.kind) {
            case 0:
                PlayingQueueAdapter.QueueViewHolder queueViewHolder = (PlayingQueueAdapter.QueueViewHolder) this.target;
                // Without a listener or with a position of -1 the long click is still consumed,
                // but no listener is told.
                if (queueViewHolder.adapter.listener != null && queueViewHolder.getAdapterPosition() != -1) {
                    PlayingQueueAdapter.QueueViewHolder queueViewHolder2 = (PlayingQueueAdapter.QueueViewHolder) this.target;
                    PlayingQueueAdapter.QueueActionListener queueActionListener = queueViewHolder2.adapter.listener;
                    if (queueActionListener != null) {
                        // payload must be a Song2, or this cast throws ClassCastException.
                        queueActionListener.onItemLongClick(queueViewHolder2.getAdapterPosition(), (Song2) this.payload);
                    } else {
                        // Reached only if the second read of the listener returns null after the
                        // first check passed.
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                        throw null;
                    }
                }
                return true;
            case 1:
                // Delegates to the holder's row view.
                return ((PlayingQueueAdapter.QueueViewHolder) this.target).itemView.performLongClick();
            default:
                throw null;
        }
    }
}
