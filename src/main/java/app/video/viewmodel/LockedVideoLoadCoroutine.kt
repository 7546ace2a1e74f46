/*
 * Loads one folder's videos into LockedVideoDetailsViewModel. The listing and a one-time details
 * fetch run on IO, then the list is published to videos on Main.
 */
package app.video.viewmodel

import android.content.Context
import app.lock.ui.VideoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LockedVideoLoadCoroutine (private val viewModel: LockedVideoDetailsViewModel, private val context: Context?, private val query: String?) {
    suspend operator fun invoke() {
        val videos = withContext(Dispatchers.IO) {
            val listVideos = VideoUtils.listVideos(context, arrayOf(query!!), 5)
            if (!viewModel.initialLoadDone) {
                // Details are only fetched on the first load and only for smaller lists
                if (listVideos.size < 200) viewModel.videoDetails.putAll(
                    VideoUtils.getVideoDetails(context, listVideos)
                )
                // Set even when details were skipped, so a list of 250 videos that later drops to
                // 150 still gets no details.
                viewModel.initialLoadDone = true
            }
            listVideos
        }
        withContext(Dispatchers.Main) { viewModel.videos.value = videos }
    }

}
