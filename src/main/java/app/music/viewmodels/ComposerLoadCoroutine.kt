/*
 * Loads a ComposerViewModel's composers on the IO dispatcher and posts them to its composers
 * LiveData.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun composerLoad(model: ComposerViewModel, context: Context) {
    withContext(Dispatchers.IO) {
        model.composers.postValue(model.loadComposers(context))
    }
}
