/*
 * Holds the locked video folder list and a loading flag for the UI. reload fetches the folders on
 * Dispatchers.IO, saves them through SettingsStore and posts them back. loadingState starts as
 * true when the view model is built and turns false only after a reload has posted its list.
 */
package app.video.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.Foldertype
import app.util.AppUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class VideoLockedViewModel : ViewModel() {
    val videoList = MutableLiveData<ArrayList<Foldertype>>()
    var loadingState = MutableLiveData<Boolean>()
    var selectedIds = ArrayList<Int>()
    var loading = false

    init {
        // Starts true so the UI shows loading until the first reload posts false.
        loadingState.value = true
    }

    fun reload(context: Context) {
        // Logs through AppUtils.log with this view model as the tag source.
        AppUtils.log(this, "video_reload called")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val folderList = arrayListOf<Foldertype>()
                val videoList = VideoUtils.getInstance().getVideoFolders(context, true)
                folderList.addAll(videoList)
                SettingsStore.getInstance(context).saveFolders(folderList, isLocked = true)

                // Qualified because the local videoList above shadows the property of the same
                // name.
                this@VideoLockedViewModel.videoList.postValue(folderList)

                loadingState.postValue(false)
            }
        }
    }
}
