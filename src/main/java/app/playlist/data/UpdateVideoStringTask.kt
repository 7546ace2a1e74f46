/*
 * Hands track and path to the video DAO's updateAudTrack; does nothing if videoDao() returns null.
 */
package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

suspend fun updateVideoStringTask(context : Context, path : String?, track : Int) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    if (dao != null) {
        dao.updateAudTrack(track, path)
    }
}
