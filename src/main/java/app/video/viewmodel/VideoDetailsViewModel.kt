/*
 * Holds the video list for one folder as LiveData plus a list of selected ids; reload fetches the
 * list on the IO dispatcher and assigns it on the main thread, replacing whatever value was there.
 */
package app.video.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.MediaWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoDetailsViewModel : ViewModel() {
    var selectedIds: ArrayList<Int>
    internal val videos: MutableLiveData<ArrayList<MediaWrapper>> = MutableLiveData<ArrayList<MediaWrapper>>()
    fun reload(context: Context, path: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // The path must be non-null: the !! throws otherwise, and no value is assigned.
            val videos = VideoUtils.collectVideos(context, arrayOf(path!!), 5, false)
            withContext(Dispatchers.Main) { this@VideoDetailsViewModel.videos.value = videos }
        }
    }

    companion object {
        private val TAG = VideoDetailsViewModel::class.java.name
    }

    init {
        selectedIds = ArrayList<Int>()
    }
}
