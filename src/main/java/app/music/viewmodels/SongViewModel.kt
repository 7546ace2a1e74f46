/*
 * Loads the device's music tracks from MediaStore into the songs LiveData. querySongs builds a
 * selection (music only, an optional minimum duration, then SongActions.appendExcludedFolders),
 * queries with a sort clause from SettingsStore, and turns each row into a Song2 via
 * SongActions.readSong, flagging recent additions. reload runs querySongs on the IO dispatcher
 * inside viewModelScope and posts the result.
 */
package app.music.viewmodels

import android.content.Context
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PreferanceUtilsDefault
import app.config.SongActions
import app.lock.ui.SettingsStore
import app.media.model.Song2
import app.util.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SongViewModel : ViewModel() {
    val songs = MutableLiveData<List<Song2>>()
    var selectedIds = arrayListOf<Int>()
    /**
     * Set to true when any loaded row falls within the recent window; nothing in this class sets
     * it back to false.
     */
    var hasRecentItems = false

    override fun onCleared() {
        log("oncleared")
    }


 /**
  * Blocking query meant for a background thread; a failed query leaves the cursor null, so the
  * result is an empty list.
  */
 fun querySongs(context: Context) : ArrayList<Song2> {
        var songs = ArrayList<Song2>()
        val selection = StringBuilder()

        val minDuration = PreferanceUtilsDefault.getInstance(context).getMinDuration(context)

        val prefs = SettingsStore.getInstance(context)
        val sort = prefs.getSortClause(99)

        selection.append("is_music != 0")

        // filter short audios
        if (minDuration > 0) {
            selection.append(" AND ${MediaStore.Audio.Media.DURATION} > $minDuration")
        }

        // hide songs in excluded folders

        SongActions.appendExcludedFolders(context, selection)

        var cursor = try{context.contentResolver?.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SongActions.SONG_PROJECTION,
                selection.toString(),
                null,
                sort
        )}
        catch (e:Exception){
            e.printStackTrace()
            null
        }
        catch (t:Throwable){
            t.printStackTrace()
            null
        }

        PreferanceUtilsDefault.getInstance(context)
        // songs added within the last 28 days (in seconds) count as new
        val lowerLimit = System.currentTimeMillis() / 1000 - 2419200

        // DATE_ADDED is in seconds, so lowerLimit is too: 2419200 = 28 × 86400, and a song added
        // 100000 s ago counts as new.
        cursor?.apply {
            // use closes the cursor after the loop, even if readSong throws.
            use {
                val addedColumn = getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)
                if (moveToFirst())
                    do {
                        var isNewAddition: Boolean = getLong(addedColumn) > lowerLimit
                        if (!hasRecentItems && isNewAddition){
                            hasRecentItems = true
                        }
                        val song2 = SongActions.readSong(this)
                        song2.isNew = isNewAddition
                        songs.add(song2)
                    } while (moveToNext())
            }
        }
        return songs

     }

       fun reload(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO){
            // postValue is needed because this runs off the main thread, and observers receive the
            // list on the main thread; the coroutine is cancelled when the ViewModel is cleared.
            songs.postValue(querySongs(context))
            }
        }
    }


}
