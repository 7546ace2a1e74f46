/*
 * Room row placing one video path in a playlist, referenced by playlistId, at a given position
 * within it.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TablePlaylistDetails(
    @JvmField var playlistId: Long,
    @JvmField var videoPath: String,
    @JvmField var sortOrder: Int,
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0
)
