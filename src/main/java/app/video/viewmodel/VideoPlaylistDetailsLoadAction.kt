package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.withContext
import n0.a.i0

class VideoPlaylistDetailsLoadAction(
    private val viewModel: VideoPlaylistDetailsViewModel,
    private val context: Context,
    private val playlistId: Long
) {
    suspend fun load() {
        withContext(i0.b_4) {
            // loadItems runs on the background dispatcher because it reads files and deletes
            // database rows.
            viewModel.items.postValue(viewModel.loadItems(context, playlistId))
        }
    }
}
