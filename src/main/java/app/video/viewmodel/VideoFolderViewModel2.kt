/*
 * Holds the video folder list and a loading flag as LiveData and fills them from a coroutine in
 * viewModelScope. reload repeats the regular load of FolderLoadTask without the MediaStore scan.
 * It adds optional recent videos, an optional last-played entry, then the unlocked folders from
 * VideoUtils, saves the list to SettingsStore and posts it.
 */
package app.video.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.PreferenceUtils
import app.util.logDebug
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.Foldertype
import com.android.newmusic.video.model.MediaWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class VideoFolderViewModel2 : ViewModel() {

    /**
     * This stays null until a load posts a list, and FolderLoadTask also writes it directly.
     */
    val folders = MutableLiveData<ArrayList<Foldertype>>()
    var loading = MutableLiveData<Boolean>()
    var selectedIds = ArrayList<Int>()

    init {
        // Starts true so observers see a loading state before any list arrives; only a finished
        // load sets it to false.
        loading.value = true
    }

    fun loadFolders(context: Context) = reload(context)

    fun reload(context: Context) {
        logDebug("video_reload called")
        // Each call launches a separate coroutine, so overlapping calls may post their lists in
        // either order, and the work is cancelled when the view model is cleared.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val list = ArrayList<Foldertype>()
                val recentList: ArrayList<MediaWrapper>? =
                    if (PreferenceUtils.getInstance(context).preferences.getBoolean("key_shownewvid", false))
                        VideoUtils.queryVideos(context, 10)
                    else
                        null

                recentList?.let {
                    list.add(Foldertype(5, it))
                }

                if (PreferenceUtils.getInstance(context).isLastPlayedEnabled()) {
                    val lastPlayed = SettingsStore.getInstance(context).lastPlayed
                    if (lastPlayed != null && File(lastPlayed.path).exists()) {
                        list.add(Foldertype(4, lastPlayed))
                    }
                }

                list.addAll(VideoUtils.getVideoFolders(context, locked = false))
                SettingsStore.getInstance(context).saveFolders(list, isLocked = false)

                folders.postValue(list)
                loading.postValue(false)
            }
        }
    }
}
