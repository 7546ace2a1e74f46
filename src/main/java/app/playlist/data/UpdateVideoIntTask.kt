/*
 * Hands track and path to the video DAO's updateSubTrack; does nothing if videoDao() returns null.
 */
package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

suspend fun updateVideoIntTask(context : Context, path : String?, track : Int) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    if (dao != null) {
        dao.updateSubTrack(track, path)
    }
}
