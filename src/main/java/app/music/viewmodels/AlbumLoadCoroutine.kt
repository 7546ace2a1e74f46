/*
 * Loads an AlbumViewModel's albums on the IO dispatcher, then posts them and clears its loading
 * flag.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun albumLoad(model: AlbumViewModel, context: Context) {
    withContext(Dispatchers.IO) {
        model.albums.postValue(model.loadAlbums(context))
        model.loading.postValue(false)
    }
}
