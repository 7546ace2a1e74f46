/*
 * Stores the time and path through one of two video DAO updates, picked by a boolean; nothing is
 * written when videoDao() returns null.
 */
package app.playlist.data

import android.content.Context
import com.android.newmusic.db.AppDatabase

suspend fun updateVideoFlagTask(checked : Boolean, context : Context, path : String?, time : Int) {
    // True goes to updateGestures and false to updateGesturesL, both with the same time and path.
    if (checked) {
        val db = AppDatabase.getInstance(context)
        val dao = db.videoDao()
        if (dao != null) {
            dao.updateGestures(time, path)
        }
    }
    else {
        val db = AppDatabase.getInstance(context)
        val dao = db.videoDao()
        if (dao != null) {
            dao.updateGesturesL(time, path)
        }
    }
}
