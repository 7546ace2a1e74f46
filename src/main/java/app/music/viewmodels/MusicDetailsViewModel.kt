/*
 * Loads the songs for a detail screen and publishes them through a LiveData. reload runs
 * loadTracks on the IO dispatcher and hands the list to the main thread, where track is set;
 * tracks is just another name for that same LiveData. loadTracks picks its source from typeDetail:
 * a genre, one of three special playlists chosen by negative ids, or a generic category query. The
 * two playlist cases that read the app's own tables also delete rows for the ids that
 * SongLoader.readCursor reports, so reading those lists changes the database.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import androidx.annotation.AnyThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PreferenceUtils
import app.config.SongActions
import app.db.contract.HistoryRepository
import app.db.contract.MusicCountRepository
import app.library.loader.SongIdResult
import app.library.loader.SongLoader
import app.media.model.Song2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicDetailsViewModel : ViewModel(){
    val trackIds = ArrayList<Int>()
    private val _tracks = MutableLiveData<ArrayList<Song2>>()
    val track = MutableLiveData<ArrayList<Song2>>()
    /** The loaded tracks (the same LiveData as [track]). */
    val tracks: MutableLiveData<ArrayList<Song2>> get() = track

    @AnyThread
    fun reload(
        context: Context,
        idTrackCategory: String?,
        typeDetail: Int
    ) {
        // The coroutine belongs to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val newList = loadTracks(context, idTrackCategory, typeDetail)
                withContext(Dispatchers.Main) {
                    // Setting value directly is only allowed on the main thread, which is why the
                    // result is switched to Dispatchers.Main instead of being posted from IO.
                    track.value = newList
                }
            }
        }
    }

    fun loadTracks(
        context: Context,
        idTrackCategory: String?,
        typeDetail: Int
    ): ArrayList<Song2> {
        // Any typeDetail other than 102 and 103 falls through to getSongsByCategory. For 102 and
        // 103, idTrackCategory must be non-null and numeric, or the !! and the toLong or toInt
        // call throw.
        return when (typeDetail) {
            // genre detail: idTrackCategory is the genre id
            102 -> SongActions.getSongsByGenres(
                context,
                arrayListOf(idTrackCategory!!.toLong())
            )

            // playlist: idTrackCategory is the playlist id
            103 -> when (idTrackCategory!!.toInt()) {
                -7 -> {
                    val lastAddedCursor: Cursor = MusicCountRepository.getMostPlayedTracksSong(context)
                    val songs: SongIdResult? = try {
                        SongLoader.readCursor(
                            context,
                            lastAddedCursor,
                            lastAddedCursor.getColumnIndex("song_id")
                        )
                    } finally {
                        // Closing in finally releases the cursor even when readCursor throws.
                        lastAddedCursor.close()
                    }
                    // update mua nghe nhieu nhat
                    if (songs != null && songs.ids != null && songs.ids!!.size > 0) for (id in songs.ids!!) {
                        // Only ids that no longer match a song (SongIdResult.ids) are removed from
                        // the count table.
                        MusicCountRepository.deleteSongMusicCountDateaddedId(
                            context,
                            id
                        )
                    }
                    SongLoader.toSongList(songs)
                }

                -9 -> {
                    // The cutoff is in milliseconds, while MediaStore's date_added column holds
                    // seconds, hence the division: a cutoff of 90,000 ms becomes the argument
                    // "90". Results come newest first.
                    val cutoff: Long = PreferenceUtils.getInstance(context).recentCutoffMillis()
                    SongLoader.toSongList(SongLoader.getSongs(context, "date_added>?",
                        arrayOf((cutoff / 1000).toString()), "date_added DESC"))
                }

                -10 -> {
                    // update mua nghe gan day
                    val lastAddedCursor: Cursor? = HistoryRepository.getSongMusicHistoryDateadded(context)
                    // A null history cursor leaves songs null, so no rows are deleted and
                    // toSongList receives null.
                    var songs: SongIdResult? = if (lastAddedCursor != null) {
                        try {
                            SongLoader.readCursor(
                                context,
                                lastAddedCursor,
                                lastAddedCursor.getColumnIndex("song_id")
                            )
                        } finally {
                            lastAddedCursor.close()
                        }
                    } else null
                    // xoa bài hát trong danh muc lich su nghe
                    if (songs != null && songs.ids != null && songs.ids!!.size > 0) for (id in songs.ids!!) {
                        // As with -7, only history entries of songs that no longer exist are
                        // deleted.
                        HistoryRepository.deleteSongMusicHistoryDateadded(context, id)
                    }

                    SongLoader.toSongList(songs)
                }

                else -> ArrayList<Song2>()
            }

            else -> SongActions.getSongsByCategory(
                context,
                arrayOf(idTrackCategory ?: ""),
                typeDetail
            )
        }
    }

    companion object {
        @JvmField
        val TAG: String = MusicDetailsViewModel::class.java.name
    }
}
