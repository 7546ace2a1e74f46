/*
 * Loads genres with their song counts on the IO dispatcher and posts the list to observers.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GenreLoadTask(val viewModel: GenreViewModel,
                    val context: Context) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            viewModel.genres.postValue(viewModel.loadGenres(context))
        }
    }
}
