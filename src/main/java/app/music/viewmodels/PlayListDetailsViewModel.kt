/*
 * Keeps the songs of one playlist in LiveData. The list is queried once on the IO dispatcher and
 * posted, so observers get it on the main thread.
 */
package app.music.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.model.Playlist
import app.media.model.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Details of an individual playlist: its songs + ids. */
class PlayListDetailsViewModel : ViewModel() {
    val details = MutableLiveData<ArrayList<Song>>()
    var ids: ArrayList<Int> = ArrayList()

    fun load(context: Context, playlist: Playlist) {
        // This returns early only after a list has been posted, so each call made before that
        // starts another query.
        if (details.value != null) return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                details.postValue(app.media.util.MediaUtils.getPlaylistSongs(context, listOf(playlist)))
            }
        }
    }
}
