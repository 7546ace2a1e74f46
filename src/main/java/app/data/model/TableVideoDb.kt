package app.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * videoPath is unique, so a second row for the same path fails to insert under Room's default
 * conflict rule.
 */
@Entity(indices = [Index(value=["videoPath"], unique = true)])
data class TableVideoDb(
    val videoPath: String,
    @PrimaryKey(autoGenerate = true)
    var id: Long,
    var lastPos: Long,
    var audTrack: Int,
    var subTrack: Int,
    var decoder: Int,
    var aspRatioP: Int,
    var aspRatioL: Int,
    var subPath: String,
    var subDelay: Long,
    var audDelay: Long,
    var zoom: Int
)
