package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.withContext
import n0.a.i0

class VideoPlaylistDetailsReloadAction(
    private val viewModel: VideoPlaylistDetailsViewModel,
    private val context: Context,
    private val playlistId: Long
) {
    suspend fun reload() {
        withContext(i0.b_4) {
            // Same work as the load action; reloading also drops entries whose files have since
            // disappeared.
            viewModel.items.postValue(viewModel.loadItems(context, playlistId))
        }
    }
}
