package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

/**
 * Only the id is written as the last position; the time argument is not passed on.
 */
suspend fun updateVideoTimeTask(time: Long, id : Long, context : Context, path : String?) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    if (dao != null) {
        dao.updateLastPos(id, path)
    }
}
