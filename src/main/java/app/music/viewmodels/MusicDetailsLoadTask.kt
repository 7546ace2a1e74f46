/*
 * Loads tracks for the given source name and id on the IO dispatcher. It then switches to the main
 * dispatcher and assigns them directly to the view model's tracks value.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicDetailsLoadTask(
        val viewModel: MusicDetailsViewModel,
        val context: Context,
        val sourceName: String, val sourceId: Int) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val tracks = viewModel.loadTracks(context, sourceName, sourceId)
            withContext(Dispatchers.Main) {
                viewModel.tracks.value = tracks
            }
        }
    }
}
