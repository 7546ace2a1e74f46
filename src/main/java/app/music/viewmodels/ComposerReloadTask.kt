/*
 * Reloads composer counts on the IO dispatcher and publishes them with postValue, which can be
 * called from a background thread.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ComposerReloadTask(val viewModel: ComposerViewModel,
                         val context: Context) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            viewModel.composers.postValue(viewModel.loadComposers(context))
        }
    }
}
