package app.touch;

/**
 * Listens for moves or dismissals of items involved in drag or swipe events.
 */
public interface ItemMoveListener {
    /**
     * Returns whether the move was applied; the drag callback ignores the result.
     */
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
