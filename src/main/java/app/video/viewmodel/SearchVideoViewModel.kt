/*
 * Filters the paths loaded by SearchVideoLoadAllCoroutine against a text query and posts the
 * matches to searchResults. isAllVideoLoaded starts false in init, and search does nothing until
 * it is true, so loadAllVideos must finish first. Filtering runs on the IO dispatcher and skips
 * paths whose files no longer exist.
 */
package app.video.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class SearchVideoViewModel : ViewModel() {
    val searchResults = MutableLiveData<ArrayList<MediaWrapper>>()
    val videoDetails = HashMap<Int, videodet>()
    var selectedIds = ArrayList<Int>()
    var allVideos = ArrayList<MediaWrapper>()
    val isAllVideoLoaded = MutableLiveData<Boolean>()

    fun search(query: String?) {
        // A search made before loading finishes is dropped here, not stored for later.
        if (isAllVideoLoaded.value!!) {
            viewModelScope.launch(Dispatchers.IO) {
                val filteredVideo = java.util.ArrayList<MediaWrapper>()
                for (temp in allVideos) {
                    val path = temp.path
                    val file = File(path)
                    if (file.exists()) {
                        // The whole-query match ignores case, e.g. query "Cat" matches path
                        // /sdcard/cats.mp4.
                        if (path.toLowerCase().contains(query!!.toLowerCase())) {
                            filteredVideo.add(temp)
                        } else {
                            // Multi-word queries match when the path contains any single word
                            val words = query.split(" ").toTypedArray()
                            if (words.size > 1) {
                                for (word in words) {
                                    // Unlike the whole-query check, this match is case-sensitive,
                                    // and empty words from repeated spaces are skipped.
                                    if (word.isNotEmpty() && path.contains(word)) {
                                        if (!filteredVideo.contains(temp)) filteredVideo.add(temp)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                searchResults.postValue(filteredVideo)
            }
        }
    }

    init {
        isAllVideoLoaded.value = false
    }
}
