/*
 * Queries MediaStore's artist table for name, id, album count and track count, sorted by the
 * clause the settings store returns for 100. It builds one ObjArtist for each row with a non-null
 * name. The list reaches observers through the artists LiveData, posted by artistLoad or by reload
 * after a query dispatched to IO.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lock.ui.SettingsStore
import app.media.model.ObjArtist
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ArtistViewModel : ViewModel() {
    val artistIds = arrayListOf<Int>()
    val artists = MutableLiveData<List<ObjArtist>>()

    fun loadArtists(context: Context): List<ObjArtist> {
        AppUtils.log(this, "getArtists() called")
        val artists: MutableList<ObjArtist> = ArrayList()
        val projection = arrayOf(
            MediaStore.Audio.Artists.ARTIST,
            MediaStore.Audio.Artists._ID,
            MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
            MediaStore.Audio.Artists.NUMBER_OF_TRACKS
        )

        val uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI

        var cursor: Cursor? = null
        val manager = SettingsStore.obtain(context)
        val artistSort = manager.getSortClause(100)

        // A failed query leaves cursor null; use then skips the block and an empty list is
        // returned.
        try {
            cursor = context.contentResolver?.query(
                uri, projection, "", null, artistSort
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        cursor.use {
            if (it != null) {
                // An empty result makes moveToFirst false, so no column lookups happen.
                if (it.moveToFirst()) {
                    val labelIndex = it.getColumnIndex(MediaStore.Audio.Artists.ARTIST)
                    val idIndex = it.getColumnIndex(MediaStore.Audio.Artists._ID)
                    val albumsIndex = it.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)
                    val tracksIndex = it.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)
                    do {
                        val label = it.getString(labelIndex)
                        // Artists with a null name are dropped; the album and track counts are
                        // read as ints from the same row.
                        label?.let { l ->
                            artists.add(ObjArtist(it.getLong(idIndex), l,
                            it.getInt(albumsIndex), it.getInt(tracksIndex)))
                        }
                    } while (it.moveToNext())
                }
            }
        }
        return artists
    }
    fun reload(context: Context) {
        // Tied to viewModelScope; the query itself runs on the IO dispatcher, off the main thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                artists.postValue(loadArtists(context))
            }
        }
    }
}
