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
import n0.a.i0

class VideoLockedViewModel : ViewModel() {
    val videoList = MutableLiveData<ArrayList<Foldertype>>()
    var loadingState = MutableLiveData<Boolean>()
    var selectedIds = ArrayList<Int>()
    private var loading = false

    init {
        // Set synchronously so the first observer sees loading before any reload finishes.
        loadingState.value = true
    }

    fun reload(context: Context) {
        // Logs through AppUtils.log with this view model as the tag source.
        AppUtils.log(this, "video_reload called")
        viewModelScope.launch {
            // The folder scan and store write stay off the main thread, so postValue is used
            // rather than setting value directly.
            withContext(i0.b_4) {
                val folderList = arrayListOf<Foldertype>()
                val videoList = VideoUtils.getInstance().getVideoFolders(context, true)
                folderList.addAll(videoList)
                SettingsStore.getInstance(context).saveFolders(folderList, isVideo = true)

                // The qualified name is needed because videoList here is the local scan result,
                // not the LiveData.
                this@VideoLockedViewModel.videoList.postValue(folderList)

                loadingState.postValue(false)
            }
        }
    }
}
