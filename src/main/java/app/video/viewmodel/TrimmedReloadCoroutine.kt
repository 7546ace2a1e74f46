/*
 * Refreshes the list but leaves the details cache and the loaded flag untouched.
 */
package app.video.viewmodel

import android.content.Context
import app.lock.ui.VideoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun VideoTrimmedViewModel.reloadTrimmedVideos(context: Context, query: String?) {
    // Runs on the caller's dispatcher, not IO; a null query throws.
    val files = arrayOf(query!!).let { VideoUtils.collectVideos(context, it, 5, false) }
    withContext(Dispatchers.Main) { mediaList.setValue(files) }
}
