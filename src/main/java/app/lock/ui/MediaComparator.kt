/*
 * Orders MediaWrapper items by title, last-modified time, size or path, according to a sort mode
 * fixed at construction. Both arguments are cast to MediaWrapper, so any other element type throws
 * ClassCastException.
 */
package app.lock.ui

import com.android.newmusic.video.model.MediaWrapper
import java.util.Comparator

// Sort modes: 106/107 title, 108/109 last modified, 110/111 size, 112/113 path; the odd mode reverses the order
internal class MediaComparator(private val sortMode: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val mw1 = o1 as MediaWrapper
        val mw2 = o2 as MediaWrapper
        // Unknown modes return 0 for every pair, so a stable sort keeps the input order.
        return when (sortMode) {
            // Title comparisons and path comparisons (modes 112 and 113) ignore case, so 'abc' and
            // 'ABC' compare equal.
            106 -> mw1.title.compareTo(mw2.title, true)
            107 -> mw2.title.compareTo(mw1.title, true)
            // Timestamps are compared with explicit branches, yielding only -1, 0 or 1. Mode 109
            // swaps the operands, which puts the larger lastModified first.
            108 ->
                if (mw1.lastModified < mw2.lastModified) {
                    -1
                } else if (mw1.lastModified == mw2.lastModified) {
                    0
                } else {
                    1
                }
            109 ->
                if (mw2.lastModified < mw1.lastModified) {
                    -1
                } else if (mw2.lastModified == mw1.lastModified) {
                    0
                } else {
                    1
                }
            // Sizes 100 and 250 give -1, so smaller items come first. Mode 111 reverses this by
            // swapping the operands.
            110 ->
                if (mw1.size < mw2.size) {
                    -1
                } else if (mw1.size == mw2.size) {
                    0
                } else {
                    1
                }
            111 ->
                if (mw2.size < mw1.size) {
                    -1
                } else if (mw2.size == mw1.size) {
                    0
                } else {
                    1
                }
            112 -> mw1.path.compareTo(mw2.path, true)
            113 -> mw2.path.compareTo(mw1.path, true)
            else -> 0
        }
    }

}
