/*
 * Orders Foldertype entries by a numeric sort mode fixed at construction. Each call casts both
 * arguments and dereferences their folder, so every element must be a Foldertype with a non-null
 * folder.
 */
package app.lock.ui

import com.android.newmusic.video.model.Foldertype
import java.util.Comparator

// Sort modes: 100/101 name, 102/103 newest video date, 104/105 count; the odd mode reverses the order
internal class FolderComparator(private val sortMode: Int) : Comparator<Any> {
    override fun compare(o: Any, o1: Any): Int {
        val foldertype = o as Foldertype
        val foldertype1 = o1 as Foldertype
        // Any mode outside 100 to 105 treats every pair as equal, so a stable sort keeps the input
        // order.
        return when (sortMode) {
            // The name comparison ignores case. Mode 101 swaps the operands, so 'beta' sorts
            // before 'Alpha'.
            100 -> foldertype.folder!!.name.compareTo(foldertype1.folder!!.name, true)
            101 -> foldertype1.folder!!.name.compareTo(foldertype.folder!!.name, true)
            102 -> {
                // Dates are compared with explicit branches, giving only -1, 0 or 1. Mode 103
                // reads the folders in swapped order to reverse the result.
                val newVidDate = foldertype.folder!!.newVidDate
                val newVidDate1 = foldertype1.folder!!.newVidDate
                if (newVidDate < newVidDate1) {
                    -1
                } else if (newVidDate == newVidDate1) {
                    0
                } else {
                    1
                }
            }
            103 -> {
                val newVidDate = foldertype1.folder!!.newVidDate
                val newVidDate1 = foldertype.folder!!.newVidDate
                if (newVidDate < newVidDate1) {
                    -1
                } else if (newVidDate == newVidDate1) {
                    0
                } else {
                    1
                }
            }
            // The count difference is the result. Counts 3 and 7 give -4, so the smaller folder
            // comes first. Mode 105 reverses this by swapping the operands.
            104 -> foldertype.folder!!.count - foldertype1.folder!!.count
            105 -> foldertype1.folder!!.count - foldertype.folder!!.count
            else -> 0
        }
    }
}
