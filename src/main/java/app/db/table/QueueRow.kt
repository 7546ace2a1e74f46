/*
 * Carries one row of a playing-queue table: a non-null row id, nullable song metadata such as
 * title, track, year, duration, file data, album, artist and composer, and an order value. All
 * thirteen fields are mutable and exposed directly for Java callers.
 */
package app.db.table

data class QueueRow(
    @JvmField var rowId: Long,
    @JvmField var title: String?,
    @JvmField var track: Int?,
    @JvmField var year: Int?,
    @JvmField var duration: Long?,
    @JvmField var data: String?,
    @JvmField var dateModified: Long?,
    @JvmField var albumId: Int?,
    @JvmField var album: String?,
    @JvmField var artistId: Int?,
    @JvmField var artist: String?,
    @JvmField var composer: String?,
    @JvmField var order: Int?
) {

    /**
     * The labels use underscored column names such as _id, _data and _order, under the
     * TablePlayingQueue prefix.
     */
    override fun toString(): String {
        return "TablePlayingQueue(_id=" + rowId + ", title=" + this.title + ", track=" + this.track + ", year=" + this.year + ", duration=" + this.duration + ", _data=" + this.data + ", date_modified=" + this.dateModified + ", album_id=" + this.albumId + ", album=" + this.album + ", artist_id=" + this.artistId + ", artist=" + this.artist + ", composer=" + this.composer + ", _order=" + this.order + ")"
    }
}
