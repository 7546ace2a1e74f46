/*
 * Takes the same steps as the load action: it reads one playlist's entries on Dispatchers.IO via
 * loadItems and posts them to the view model's items.
 */
package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VideoPlaylistDetailsReloadAction(
    private val viewModel: VideoPlaylistDetailsViewModel,
    private val context: Context,
    private val playlistId: Long
) {
    suspend fun reload() {
        withContext(Dispatchers.IO) {
            viewModel.items.postValue(viewModel.loadItems(context, playlistId))
        }
    }
}
