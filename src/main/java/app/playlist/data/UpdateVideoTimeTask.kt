package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

/**
 * The position is saved as the last position of the video at the path; the duration is not stored.
 */
suspend fun updateVideoTimeTask(duration: Long, position : Long, context : Context, path : String?) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    if (dao != null) {
        dao.updateLastPos(position, path)
    }
}
