package app.db.table

/**
 * One queue entry; every column except rowId may be null, which prints as "null".
 */
data class QueueRow(
    var rowId: Long,
    var title: String?,
    var track: Int?,
    var year: Int?,
    var duration: Long?,
    var data: String?,
    var dateModified: Long?,
    var albumId: Int?,
    var album: String?,
    var artistId: Int?,
    var artist: String?,
    var composer: String?,
    var order: Int?
) {

    /**
     * Uses TablePlayingQueue naming with _id, _data and _order keys rather than property names.
     */
    override fun toString(): String {
        return "TablePlayingQueue(_id=" + rowId + ", title=" + this.title + ", track=" + this.track + ", year=" + this.year + ", duration=" + this.duration + ", _data=" + this.data + ", date_modified=" + this.dateModified + ", album_id=" + this.albumId + ", album=" + this.album + ", artist_id=" + this.artistId + ", artist=" + this.artist + ", composer=" + this.composer + ", _order=" + this.order + ")"
    }
}
