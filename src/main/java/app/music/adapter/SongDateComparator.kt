/*
 * The arguments are reversed, so dateModified 200 sorts before 100; equal values compare as 0.
 */
package app.music.adapter

import app.media.model.Song2

/** Newest first: orders songs by the date they were added or modified, latest at the top. */
class SongDateComparator : Comparator<Song2> {
    override fun compare(a: Song2, b: Song2): Int = compareValues(b.dateModified, a.dateModified)
}
