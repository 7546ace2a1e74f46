package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room assigns id on insert while it is left at 0.
 */
@Entity
data class TablePlaylist(

    var playlistName: String,
    var sortOrder: Int,
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var videoCount: Int = 0
)
