/*
 * Holds album details that are fixed except for the mutable isNew flag and song count. albumId
 * returns Id.
 */
package app.media.model

data class ObjAlbum(
    val Id: Long,
    val name: String?,
    val date: Long,
    val artist: String?,
    var isNew: Boolean,
    var numberOfSongs: Int
) {
    val albumId: Long get() = Id
}
