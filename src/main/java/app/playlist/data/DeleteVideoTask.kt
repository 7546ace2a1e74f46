package app.playlist.data

import android.content.Context
import app.data.model.TableVideoDb
import com.android.newmusic.db.AppDatabase

/**
 * Despite the name, this inserts the given row; the path parameter is not used.
 */
suspend fun deleteVideoTask(video: TableVideoDb, path: String, context: Context) {
    val db = AppDatabase.getInstance(context)
    val dao = db.videoDao()
    dao?.insert(video)
}
