/*
 * An immutable pair saved from a list and later handed back to restore it. pos() and offset()
 * return the same two fields under shorter names.
 */
package app.media.model;

/** First visible row of a list and its pixel offset, to restore a list's scroll. */
public class ScrollPosition {
    public final int firstVisiblePosition;
    public final int offset;

    public ScrollPosition(int firstVisiblePosition, int offset) {
        this.firstVisiblePosition = firstVisiblePosition;
        this.offset = offset;
    }

    public int pos() {
        return firstVisiblePosition;
    }

    public int offset() {
        return offset;
    }
}
