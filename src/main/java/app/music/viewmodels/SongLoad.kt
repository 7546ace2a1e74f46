/*
 * Adds a load extension to SongViewModel that runs querySongs on the IO dispatcher and posts the
 * result to songs.
 */
package app.music.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads the songs through [querySongs] on IO. */
fun SongViewModel.load(context: Context) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            songs.postValue(querySongs(context))
        }
    }
}
