package app.library.browse

import androidx.recyclerview.widget.GridLayoutManager

// The first position (header) spans the full row, every other item takes one cell.
class AlbumSpanSizeLookup(val parent: Int) : GridLayoutManager.SpanSizeLookup() {

    /**
     * With parent 3, position 0 takes all 3 cells; every later item takes 1.
     */
    override fun getSpanSize(position: Int): Int {
        return if (position == 0) {
            this.parent
        } else {
            1
        }
    }
}
