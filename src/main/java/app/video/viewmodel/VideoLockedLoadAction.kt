/*
 * Loads the locked video folders on Dispatchers.IO, saves them through SettingsStore with isLocked
 * = true, and posts them to the given VideoLockedViewModel. It must be called from a coroutine,
 * and the list is saved before it is posted.
 */
package app.video.viewmodel

import android.content.Context
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.Foldertype
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VideoLockedLoadAction(
    private val viewModel: VideoLockedViewModel,
    private val context: Context
) {
    suspend fun load() {
        // Runs on a background dispatcher, so results are posted to the LiveData
        withContext(Dispatchers.IO) {
            // A new list on each call, so a list posted earlier is never changed by a later load.
            val folderList = arrayListOf<Foldertype>()
            val videoList = VideoUtils.getInstance().getVideoFolders(context, true)
            folderList.addAll(videoList)

            SettingsStore.getInstance(context).saveFolders(folderList, isLocked = true)
            viewModel.videoList.postValue(folderList)
            viewModel.loadingState.postValue(false)
        }
    }
}
