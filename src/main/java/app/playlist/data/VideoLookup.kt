/*
 * Fetches the stored row for a video path, or null when no path is given.
 */
package app.playlist.data

import android.content.Context
import app.data.dao.VideoDaoImpl
import app.data.model.TableVideoDb
import com.android.newmusic.db.AppDatabase

object VideoLookup {

    fun findByPath(context: Context, path: String?) : TableVideoDb? {
        if (path != null) {
            val db = AppDatabase.getInstance(context)
            val videoDao = db.videoDao()
            // The cast requires videoDao() to return a VideoDaoImpl, since getDbDetailsTask is
            // called on that type.
            return (videoDao as VideoDaoImpl).getDbDetailsTask(path)
        }
        return null
    }
}
