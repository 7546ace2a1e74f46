package app.touch;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import video.player.vqplayer.R;

/**
 * Implementation of Touch Helper for handling swipe and drag events on {@link RecyclerView}.
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback {
    public final ItemMoveListener moveListener;

    public SwipeDragCallback(ItemMoveListener moveListener) {
        super();
        this.moveListener = moveListener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Rows are not dismissed by swiping.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Start drag events with a long press.
        return true;
    }

    /**
     * Swipe directions are zero, so only drag is allowed, even though swipe drawing is handled
     * below.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Drag up, down, left and right; no swipe.
            return 983055;
        }
        // Drag up and down only; no swipe.
        return 196611;
    }

    /**
     * Refusing a target with a different item type keeps rows from landing in another section.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Prevent drag/drop interactions between different item types.
        if (source.getItemViewType() != target.getItemViewType()) return false;

        // Update backing collection as the user actively drags rows.
        int highLight = recyclerView.getContext().getResources().getColor(R.color.whiteblack);
        // The highlight stays until the clear callback resets the background to transparent.
        source.itemView.setBackgroundColor(highLight);
        // The listener is told of every step of the drag, so the backing list moves one target at
        // a time.
        moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Alpha and background are reset after the base clear, undoing the swipe fade and the drag
        // highlight.
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        if (viewHolder instanceof TouchStateListener) {
            ((TouchStateListener) viewHolder).onItemCleared();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Report the swiped row as dismissed.
        moveListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * With swipe disabled the fade branch is not reached through the movement flags returned
     * above.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Action state 1 is a swipe.
        if (actionState == 1) {
            float width = (float) viewHolder.itemView.getWidth();
            // Fade the row out as it is swiped.
            float alpha = 1.0f - Math.abs(dX) / width;
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * The base is not called; only holders implementing the touch listener are told of selection.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Action state 0 is idle.
        if ((actionState != 0) && (viewHolder instanceof TouchStateListener)) {
            ((TouchStateListener) viewHolder).onItemSelected();
        }
    }
}
