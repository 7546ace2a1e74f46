/*
 * Performs the same genre load as GenreLoadTask off the main thread and posts the rebuilt list.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GenreReloadTask(val viewModel: GenreViewModel,
                      val context: Context) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            viewModel.genres.postValue(viewModel.loadGenres(context))
        }
    }
}
