package app.touch;

import android.graphics.Canvas;
import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import p0.w.e.t;

import video.player.vqplayer.R;

/**
 * Implementation of Touch Helper for handling swipe and drag events on {@link RecyclerView}.
 */
public class SwipeDragCallback extends t.d {
    public final ItemMoveListener moveListener;

    public SwipeDragCallback(ItemMoveListener moveListener) {
        super();
        this.moveListener = moveListener;
    }

    @Override
    public boolean h() {
        // Rows are not dismissed by swiping.
        return false;
    }

    @Override
    public boolean g() {
        // Start drag events with a long press.
        return true;
    }

    /**
     * Swipe directions are zero, so only drag is allowed, even though swipe drawing is handled
     * below.
     */
    @Override
    public int e(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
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
    public boolean j(RecyclerView recyclerView, RecyclerView.d0 source, RecyclerView.d0 target) {
        // Prevent drag/drop interactions between different item types.
        if (source.l != target.l) return false;

        // Update backing collection as the user actively drags rows.
        int highLight = recyclerView.getContext().getResources().getColor(R.color.whiteblack);
        // The highlight stays until the clear callback resets the background to transparent.
        source.g.setBackgroundColor(highLight);
        // The listener is told of every step of the drag, so the backing list moves one target at
        // a time.
        moveListener.onItemMove(source.g(), target.g());
        return true;
    }

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        // Alpha and background are reset after the base clear, undoing the swipe fade and the drag
        // highlight.
        super.a(recyclerView, viewHolder);
        viewHolder.g.setAlpha(1f);
        viewHolder.g.setBackgroundColor(Color.TRANSPARENT);
        if (viewHolder instanceof TouchStateListener) {
            ((TouchStateListener) viewHolder).onItemCleared();
        }
    }

    @Override
    public void l(RecyclerView.d0 viewHolder, int direction) {
        // Report the swiped row as dismissed.
        moveListener.onItemDismiss(viewHolder.g());
    }

    /**
     * With swipe disabled the fade branch is not reached through the movement flags returned
     * above.
     */
    @Override
    public void i(Canvas c, RecyclerView recyclerView, RecyclerView.d0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Action state 1 is a swipe.
        if (actionState == 1) {
            float width = (float) viewHolder.g.getWidth();
            // Fade the row out as it is swiped.
            float alpha = 1.0f - Math.abs(dX) / width;
            viewHolder.g.setAlpha(alpha);
            viewHolder.g.setTranslationX(dX);
        } else {
            super.i(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * The base is not called; only holders implementing the touch listener are told of selection.
     */
    @Override
    public void k(RecyclerView.d0 viewHolder, int actionState) {
        // Action state 0 is idle.
        if ((actionState != 0) && (viewHolder instanceof TouchStateListener)) {
            ((TouchStateListener) viewHolder).onItemSelected();
        }
    }
}
