/*
 * Orders files by last-modified time, newest first, by comparing the second file's timestamp
 * against the first's.
 */
package audio.cutter.trimmed

import java.io.File
import java.util.Comparator

internal class NewestFirstComparator : Comparator<File> {

    override fun compare(f1: File, f2: File): Int {
        return compareValues(f2.lastModified(), f1.lastModified())
    }
}
