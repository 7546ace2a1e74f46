/*
 * Holds one page of songs together with a separately stored total count.
 */
package app.media.model

class AlbumPage(val items: ArrayList<Song2>, val total: Int)
