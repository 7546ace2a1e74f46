/*
 * Orders items newest first by lastModified; every element must be a MediaWrapper or the cast
 * throws.
 */
package app.playlist.menu

import com.android.newmusic.video.model.MediaWrapper

class DateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o2 as MediaWrapper).lastModified, (o1 as MediaWrapper).lastModified)
}
