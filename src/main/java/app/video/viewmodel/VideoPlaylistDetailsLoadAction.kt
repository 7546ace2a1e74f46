/*
 * Fetches one playlist's entries on Dispatchers.IO through the view model's loadItems, which also
 * drops missing files, and posts the result to items.
 */
package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VideoPlaylistDetailsLoadAction(
    private val viewModel: VideoPlaylistDetailsViewModel,
    private val context: Context,
    private val playlistId: Long
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            viewModel.items.postValue(viewModel.loadItems(context, playlistId))
        }
    }
}
