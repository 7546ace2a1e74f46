package app.video.viewmodel

import android.content.Context
import app.config.PreferenceUtils
import app.lock.ui.SettingsStore
import com.android.newmusic.video.model.Foldertype
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateLastPlayedOnlyCoroutine(
    private val viewModel: VideoFolderViewModel2,
    private val context: Context
) {
    /**
     * Runs the lookup on the IO dispatcher because it reads preferences, settings and the file
     * system.
     */
    suspend fun updateLastPlayedOnly() {
        withContext(Dispatchers.IO) {
            fetchLastPlayed()
        }
    }

    private suspend fun fetchLastPlayed() {
        try {
            val preferenceUtils = PreferenceUtils.getInstance(context)
            val lastPlayedEnabled = preferenceUtils.isLastPlayedEnabled()
            if (!lastPlayedEnabled) return
            
            // Get last played video from SettingsStore
            val settingsStore = SettingsStore.getInstance(context)
            val lastPlayedVideo = settingsStore.getLastPlayed() ?: return
            
            // Works on a copy so the LiveData value is not changed off the main thread; a null
            // list means nothing to update.
            val videoList = viewModel.folders.value?.clone() as ArrayList<Foldertype>? ?: return
            // Entries of type 4 hold the last played video
            videoList.removeAll { it.type == 4 }
            
            // The entry is only re-added when the file still exists, so a deleted video drops out
            // of the list.
            val file = File(lastPlayedVideo.path)
            if (file.exists()) {
                videoList.add(Foldertype(4, lastPlayedVideo))
            }
            // LiveData value may only be set on the main thread, hence the switch back from
            // IO.
            withContext(Dispatchers.Main) {
                viewModel.folders.value = videoList
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
