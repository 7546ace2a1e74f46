package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.withContext
import n0.a.i0

class VideoPlaylistLoadAction(
    private val viewModel: VideoPlaylistViewModel,
    private val context: Context
) {
    suspend fun load() {
        withContext(i0.b_4){
            // The database read runs off the main thread, so the result is posted rather than
            // assigned.
            viewModel.playlists.postValue(viewModel.loadPlaylists(context))
        }
    }
}
