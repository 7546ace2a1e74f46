/*
 * Collects videos for the query on the IO dispatcher, fills the details cache on the first load
 * only, then publishes the list on the main thread.
 */
package app.video.viewmodel

import android.content.Context
import app.lock.ui.VideoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoTrimmedViewModel.loadTrimmedVideos(context: Context, query: String?) {
    withContext(Dispatchers.IO) {
        // A null query throws NullPointerException here.
        arrayOf(query!!).let {
            val videos = VideoUtils.collectVideos(context, it, 5, false)
            // Video details are cached only once, and only for lists below 200 entries
            if (false == this@loadTrimmedVideos.loaded) {
                // For example, 150 videos get cached, while 200 or a null list leave the cache
                // empty, yet loaded still becomes true.
                if (videos != null && videos.size < 200) this@loadTrimmedVideos.videoDetails.putAll(VideoUtils.getVideoDetails(context, videos))
                this@loadTrimmedVideos.loaded = true
            }
            withContext(Dispatchers.Main) { this@loadTrimmedVideos.mediaList.setValue(videos) }
        }
    }
}
