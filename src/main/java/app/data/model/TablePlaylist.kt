/*
 * Room row for one playlist: its name, sort position, a video count defaulting to 0, and a
 * generated id.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TablePlaylist(

    @JvmField var playlistName: String,
    @JvmField var sortOrder: Int,
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0,
    @JvmField var videoCount: Int = 0
)
