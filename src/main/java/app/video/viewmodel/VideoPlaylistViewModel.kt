/*
 * Holds the playlist overview for the UI. loadPlaylists reads every playlist from AppDatabase and
 * returns it sorted by sortOrder, and the load action posts that list to playlists.
 */
package app.video.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.model.TablePlaylist
import com.android.newmusic.db.AppDatabase
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class VideoPlaylistViewModel : ViewModel() {

    val playlists = MutableLiveData<List<TablePlaylist?>?>()
    var selectedIds = ArrayList<Int>()


    fun loadPlaylists(context: Context): List<TablePlaylist> {
        val packList: List<TablePlaylist> = AppDatabase.getInstance(context).playlistDao().getAllPlaylists()


        // Sorts in place and returns the same list in ascending order: sortOrder 5, 2, 9 comes
        // back as 2, 5, 9.
        Collections.sort(packList, PlaylistOrderComparator)

        return packList
    }


    private object PlaylistOrderComparator : Comparator<TablePlaylist> {
        override fun compare(a: TablePlaylist, b: TablePlaylist): Int{
            return a.sortOrder - b.sortOrder
        }
    }

}
