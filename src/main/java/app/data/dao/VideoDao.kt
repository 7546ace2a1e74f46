package app.data.dao

import androidx.room.Dao
import app.data.model.TableVideoDb

/**
 * Per-video playback state (TableVideoDb), served by VideoDaoImpl.
 */
@Dao
interface VideoDao {
    fun insert(video: TableVideoDb)
    fun updateLastPos(lastPos: Long, videoPath: String?)
    fun updateAudTrack(audTrack: Int, videoPath: String?)
    fun updateSubTrack(subTrack: Int, videoPath: String?)
    fun updateSubDelay(subDelay: Long, videoPath: String?)
    fun updateDecoder(decoder: Int, videoPath: String?)
    fun updateGesturesL(aspRatioL: Int, videoPath: String?)
    fun updateGestures(aspRatioP: Int, videoPath: String?)
    /** The stored decoder (1 = software) and resume position of a video; 0 when it has no row. */
    fun getDecoderType(videoPath: String?): Int
    fun getLastPos(videoPath: String?): Long
}
