package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each row ties one videoPath to playlist_id, ordered by sortOrder.
 */
@Entity
data class TablePlaylistDetails(
    var playlist_id: Long,
    var videoPath: String,
    var sortOrder: Int,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
)
