/*
 * Does the same work as VideoFolderViewModel.reload as a suspend call, all on IO: scan, fill
 * details, then post the list; any exception ends the load without posting.
 */
package app.video.viewmodel

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VideoFolderLoadCoroutine(private val vf: VideoFolderViewModel, private val ctx: Context) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            try {
                val list = vf.collectVideos(ctx)
                VideoFolderViewModel.fillVideoDetails(vf, ctx, list)
                vf.folders.postValue(list)
            } catch (e: Exception) {
            }
        }
    }
}
