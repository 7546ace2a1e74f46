/*
 * Backs the entries of one playlist. loadItems reads the playlist's detail rows from AppDatabase,
 * deletes the rows whose video file is gone, and returns the rest ordered by ascending sortOrder.
 * The load and reload actions call it off the main thread and post the list to items.
 */
package app.video.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.model.TablePlaylistDetails
import com.android.newmusic.db.AppDatabase
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap

class VideoPlaylistDetailsViewModel : ViewModel() {

    val items = MutableLiveData<ArrayList<TablePlaylistDetails>>()
    var selectedIds = ArrayList<Int>()
    val videoCache = HashMap<Int, com.android.newmusic.video.model.videodet>()

    /**
     * Does blocking disk and database work, so callers run it on Dispatchers.IO. Example: with
     * sortOrder values 3, 1, 2 and the file for the entry with sortOrder 1 missing, the result
     * comes back as 2, 3.
     */
    fun loadItems(context: Context, playlistId: Long): ArrayList<TablePlaylistDetails> {
        val items = AppDatabase.getInstance(context).playlistDao().getDetailsByPlaylistIds(longArrayOf(playlistId)) as ArrayList<TablePlaylistDetails>

        // Entries whose file no longer exists are dropped from the database and the result
        val iterator = items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!File(item.videoPath).exists()) {

                AppDatabase.getInstance(context).playlistDao().deleteDetails(listOf(item))

                iterator.remove()
            }
        }

        Collections.sort(items, ItemOrderComparator)

        return items
    }

    private object ItemOrderComparator : Comparator<TablePlaylistDetails> {
        override fun compare(a: TablePlaylistDetails, b: TablePlaylistDetails): Int {
            return a.sortOrder - b.sortOrder
        }
    }

}
