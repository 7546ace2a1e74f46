package app.video.viewmodel

import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// Holds the trimmed video list and the cached video details
class VideoTrimmedViewModel : ViewModel() {

    /**
     * Filled once, on the first load, and only when that list has under 200 entries.
     */
    val videoDetails = HashMap<Int, videodet>()

    val mediaList = MutableLiveData<ArrayList<MediaWrapper>>()

    /**
     * Set after the first load whether or not details were cached.
     */
    var loaded = false

    companion object {
        const val TAG = "e.a.a.c.h.r.s"
    }
}
