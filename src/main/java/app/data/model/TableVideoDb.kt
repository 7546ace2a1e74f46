/*
 * Room row of per-video playback settings: resume position, tracks, decoder, aspect ratios, delays
 * and zoom.
 */
package app.data.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on videoPath permits only one row per path.
 */
@Entity(indices = [Index(value=["videoPath"], unique = true)])
data class TableVideoDb(
    @JvmField val videoPath: String,
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long,
    @JvmField var lastPos: Long,
    @JvmField var audTrack: Int,
    @JvmField var subTrack: Int,
    @JvmField var decoder: Int,
    @JvmField var aspRatioP: Int,
    @JvmField var aspRatioL: Int,
    @JvmField var subPath: String,
    @JvmField var subDelay: Long,
    @JvmField var audDelay: Long,
    @JvmField var zoom: Int
)
