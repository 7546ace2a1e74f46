/*
 * Runs the first folder load on the IO dispatcher, rebuilding allowed paths, and posts the list to
 * folders; exceptions are printed and the old value is kept.
 */
package app.music.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun MusicFolderViewModel.load(context: Context) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            try {
                folders.postValue(loadFolders(context,true))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
