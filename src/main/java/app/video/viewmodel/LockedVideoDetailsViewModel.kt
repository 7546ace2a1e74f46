/*
 * Holds the video list for one folder, plus selection and details state. reload lists the folder
 * on the IO dispatcher and sets videos back on Main, while LockedVideoLoadCoroutine updates the
 * same fields and also fills videoDetails.
 */
package app.video.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LockedVideoDetailsViewModel : ViewModel() {
    val videos = MutableLiveData<ArrayList<MediaWrapper>>()
    val videoDetails = HashMap<Int, videodet>()
    var selectedIds = ArrayList<Int>()
    /**
     * Set only by LockedVideoLoadCoroutine after its first load; reload neither reads nor sets it.
     */
    var initialLoadDone = false
    fun reload(context: Context?, folderName: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val videos = VideoUtils.listVideos(context, arrayOf(folderName!!), 5)
            withContext(Dispatchers.Main) { this@LockedVideoDetailsViewModel.videos.value = videos }
        }
    }

    companion object {
        private const val TAG = "e.a.a.c.h.r.b"
    }
}
