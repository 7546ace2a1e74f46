/*
 * Queries MediaStore audio rows for album name, album id, artist and date added, and turns each
 * row with a non-null album name into an ObjAlbum, flagging the ones added in the last 28 days.
 * The rows are sorted by the clause the settings store returns for 101. Results reach observers
 * through the albums LiveData, posted either by albumLoad or by reload on the IO dispatcher.
 * loading starts true at construction, and only albumLoad sets it to false.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PreferanceUtilsDefault
import app.lock.ui.SettingsStore
import app.media.model.ObjAlbum
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumViewModel : ViewModel() {
    var albumIds = ArrayList<Int>()
    val albums = MutableLiveData<List<ObjAlbum>>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Becomes true when loadAlbums meets a row added within the recent window.
     */
    var hasRecentAlbums = false

    fun loadAlbums(context: Context): List<ObjAlbum> {
        AppUtils.log(this, "getAlbums() called")
        val albums = arrayListOf<ObjAlbum>()

        val projection = arrayOf(
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATE_ADDED
        )
        val selection = ""
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        var cursor: Cursor? = null
        val manager = SettingsStore.obtain(context)
        val albumSort = manager.getSortClause(101)

        // If the query throws, cursor stays null and the method returns an empty list.
        try {
            cursor =
                context.contentResolver?.query(uri, projection, selection, null, albumSort)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        val preferences: PreferanceUtilsDefault = PreferanceUtilsDefault.getInstance(context)

        // Albums added within the last 28 days count as recent
        val today = System.currentTimeMillis() / 1000
        val month = 28 * 24 * 60 * 60
        // Dates are in seconds, so the window is 2,419,200 seconds: with today at 1,700,000,000,
        // rows added after 1,697,580,800 count as recent.
        val recentEnd = today - month

        // use closes the cursor after the loop, and it tolerates a null cursor.
        cursor.use {
            if (it != null) {
                if (it.moveToFirst()) {
                    val labelIndex = it.getColumnIndex(MediaStore.Audio.Media.ALBUM)
                    val idIndex = it.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                    val dateIndex = it.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)
                    val artistIndex = it.getColumnIndex(MediaStore.Audio.Media.ARTIST)
                    do {
                        val added = it.getLong(dateIndex)
                        val recent = added > recentEnd
                        if (!hasRecentAlbums && recent) {
                            hasRecentAlbums = true
                        }
                        val label = it.getString(labelIndex)
                        // Rows whose album name is null are left out of the list, though they can
                        // still set hasRecentAlbums.
                        label?.let { a ->
                            albums.add(ObjAlbum(it.getLong(idIndex),
                                a, added,
                                it.getString(artistIndex),
                                recent, -1))
                        }
                    } while (it.moveToNext())
                }
            }
        }
        return albums
    }

    fun reload(context: Context) {
        AppUtils.log(this, "album reload called")
        // Unlike albumLoad, this leaves loading untouched; postValue hands the list over to the
        // main thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                albums.postValue(loadAlbums(context))
            }
        }
    }

    init {
        loading.postValue(true)
    }
}
