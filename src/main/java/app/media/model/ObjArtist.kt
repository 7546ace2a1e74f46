/*
 * Holds an artist record with album and track counts. artistId simply returns Id.
 */
package app.media.model

data class ObjArtist(
    val Id: Long,
    val name: String?,
    val albumCount: Int,
    val trackCount: Int
) {
    val artistId: Long get() = Id
}
