package app.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import video.player.vqplayer.R;

/**
 * Lays out a four-row list at 480 x 800 pixels so that view holders exist, then checks
 * SwipeDragCallback in several ways. It reads the movement flags for a linear list and for a grid,
 * and confirms that a move between rows of different view types is refused and not reported. A
 * move between rows of the same type must be passed to ItemMoveListener. The dragged row's
 * background is highlighted during the move and cleared by clearView.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeDragCallbackTest {

    /** Rows 0-2 are songs (type 0), row 3 is a header (type 1). */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 3 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    @Test
    public void dragsOnlyWithinOneKindOfRowAndReportsEachStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        activity.setContentView(list);
        // Without measure and layout, findViewHolderForAdapterPosition finds no holders, because
        // no rows have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<int[]> moves = new ArrayList<>();
        SwipeDragCallback callback = new SwipeDragCallback(new ItemMoveListener() {
            @Override
            public boolean onItemMove(int from, int to) {
                moves.add(new int[]{from, to});
                // Returning true accepts the move.
                return true;
            }

            @Override
            public void onItemDismiss(int position) {
            }
        });
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(3);

        // Up and down for drag, no swipe, in a list; all four ways in a grid (at the end).
        int flags = callback.getMovementFlags(list, first);
        // makeMovementFlags keeps drag directions from bit 16 and swipe directions in bits 8 to
        // 15. UP|DOWN is 1|2 = 3, so flags >> 16 must be 3 and the swipe byte must be 0.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, flags >> 16);
        assertEquals(0, (flags >> 8) & 0xff);
        assertTrue(callback.isLongPressDragEnabled());
        assertFalse(callback.isItemViewSwipeEnabled());

        // Row 0 is type 0 and row 3 is type 1, so the move is refused before the listener is
        // called.
        assertFalse(callback.onMove(list, first, header));
        assertTrue(moves.isEmpty());
        assertTrue(callback.onMove(list, first, second));
        assertEquals(0, moves.get(0)[0]);
        assertEquals(1, moves.get(0)[1]);
        // The highlight colour comes from the same resource the callback uses for the dragged row.
        int highlight = activity.getResources().getColor(R.color.whiteblack);
        assertEquals(highlight, ((ColorDrawable) first.itemView.getBackground()).getColor());

        // Letting go clears the highlight.
        callback.clearView(list, first);
        // Clearing sets the background colour to 0, which is fully transparent.
        assertEquals(0, ((ColorDrawable) first.itemView.getBackground()).getColor());

        // The same holder is used with a grid manager; the flags depend on the layout manager, and
        // a grid adds LEFT (4) and RIGHT (8).
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                callback.getMovementFlags(list, first) >> 16);
    }
}
