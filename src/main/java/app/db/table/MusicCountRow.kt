/*
 * Holds a song id, its play count and a play time, and prints them under column-style names.
 */
package app.db.table

data class MusicCountRow(
    @JvmField var songId: Long,
    @JvmField var playCount: Int,
    @JvmField var timePlay: Long
) {

    override fun toString(): String {
        return "${"TableMusicCount(song_id="}$songId" + ", play_count=$playCount" + ", time_play=$timePlay" + ")"
    }
}
