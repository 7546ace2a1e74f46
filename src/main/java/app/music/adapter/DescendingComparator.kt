/*
 * Orders items by ObjAlbum date, descending; any non-ObjAlbum item makes the cast throw.
 */
package app.music.adapter

import app.media.model.ObjAlbum

class DescendingComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as ObjAlbum).date,
            (a as ObjAlbum ).date
        )
    }
}
