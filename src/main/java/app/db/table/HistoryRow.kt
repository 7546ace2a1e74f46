/*
 * Pairs a song id with a play time, printed under column-style names.
 */
package app.db.table

data class HistoryRow(
    @JvmField val songId: Long,
    @JvmField var timePlay: Long
) {

    override fun toString(): String {
        return "${"TableMusicHistory(song_id="}$songId" + ", time_play=$timePlay" + ")"
    }
}
