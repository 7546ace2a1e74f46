/*
 * Reloads playlists through loadPlaylists on the IO dispatcher.
 */
package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoPlaylistViewModel.reloadPlaylists(context: Context) {
    withContext(Dispatchers.IO) {
        // postValue is needed because this block runs off the main thread.
        this@reloadPlaylists.playlists.postValue(this@reloadPlaylists.loadPlaylists(context))
    }
}
