/*
 * Reads all playlists through the view model's loadPlaylists on Dispatchers.IO and posts the
 * sorted list to its playlists LiveData.
 */
package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VideoPlaylistLoadAction(
    private val viewModel: VideoPlaylistViewModel,
    private val context: Context
) {
    suspend fun load() {
        withContext(Dispatchers.IO){
            viewModel.playlists.postValue(viewModel.loadPlaylists(context))
        }
    }
}
