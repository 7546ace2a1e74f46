/*
 * Reads the file path of every video MediaStore exposes into SearchVideoViewModel.allVideos, then
 * posts true to isAllVideoLoaded so searches can run. Any exception is printed and swallowed, so
 * the flag is still posted with whatever paths were read before the failure. A null context or
 * cursor gives an empty list.
 */
package app.video.viewmodel

import android.content.Context
import android.provider.MediaStore
import com.android.newmusic.video.model.MediaWrapper

class SearchVideoLoadAllCoroutine (private val viewModel: SearchVideoViewModel, private val context: Context?)  {
    operator fun invoke() {
        val videoList = ArrayList<MediaWrapper>()
        try {
            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Video.VideoColumns.DATA)
            val cursor = context?.contentResolver?.query(uri, projection, null, null, null)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val count = cursor.count
                    // Runs count times from the first row, and moveToNext at the end of each pass
                    // advances to the next row.
                    for (j in 0 until count) {
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA))
                        videoList.add(MediaWrapper(path))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        viewModel.allVideos = videoList
        // postValue lets this run off the main thread, so observers see the flag only after Main
        // handles it.
        viewModel.isAllVideoLoaded.postValue(true)
    }
}

/**
 * Loads every MediaStore video path into the view model once, then marks the list loaded so a
 * pending query can run.
 */
suspend fun loadAllVideos(viewModel: SearchVideoViewModel, context: Context?) {
    SearchVideoLoadAllCoroutine(viewModel, context)()
}
