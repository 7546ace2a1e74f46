/*
 * Hands time and path to the video DAO's updateSubDelay; does nothing if videoDao() returns null.
 */
package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

suspend fun updateVideoLongTask(context : Context, path : String?, time : Long) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    if (dao != null) {
        dao.updateSubDelay(time, path)
    }
}
