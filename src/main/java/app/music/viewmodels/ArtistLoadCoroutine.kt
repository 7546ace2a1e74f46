/*
 * Loads an ArtistViewModel's artists on the IO dispatcher and posts the list to its LiveData.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun artistLoad(model: ArtistViewModel, context: Context) {
    withContext(Dispatchers.IO) {
        model.artists.postValue(model.loadArtists(context))
    }
}
