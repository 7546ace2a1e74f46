/*
 * Hands index and path to the video DAO's updateDecoder; does nothing if videoDao() returns null.
 */
package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

suspend fun updateVideoLabelTask(context : Context, path : String?, index : Int) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    if (dao != null) {
        dao.updateDecoder(index, path)
    }
}
