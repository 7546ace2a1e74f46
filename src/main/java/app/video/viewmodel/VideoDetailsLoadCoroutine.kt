package app.video.viewmodel

import android.content.Context
import app.lock.ui.VideoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the videos of [folderPath]: a first result is posted right away, and the
 * second query only replaces it when its size differs.
 */
internal class VideoDetailsLoadCoroutine(
    private val vd: VideoDetailsViewModel,
    private val ctx: Context,
    private val folderPath: String?
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            var prevSize = 0
            try {
                // A null result posts nothing and leaves prevSize at 0, so the second query always
                // publishes.
                VideoUtils.queryVideosInPaths(ctx, arrayOf(folderPath!!), 5, false)?.let {
                    vd.videos.postValue(it)
                    prevSize = it.size
                }
            } catch (e: Exception) {
                // A failed first query still lets the second query run.
                e.printStackTrace()
            }
            try {
                val newVideos = VideoUtils.collectVideos(ctx, arrayOf(folderPath!!), 5, false)
                // Equal sizes are taken as unchanged: a list of 4 replacing another 4 is dropped
                // even if its items differ.
                if (newVideos == null || prevSize != newVideos.size) withContext(Dispatchers.Main) { vd.videos.value = newVideos }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
