/*
 * Opens the options sheet for one video: the row's menu button builds a single-path list off the
 * main thread, then ShowOptionsAction shows the sheet on the main thread.
 */
package app.playlist.menu

import android.view.View
import app.util.runInBackground
import app.util.runOnMainThread
import com.android.newmusic.video.model.MediaWrapper

class MoreClickListener(val view: View, holder: VideoFolderAdapter.VideoViewHolder, val wrapper: MediaWrapper) : View.OnClickListener {
    override fun onClick(v: View) {
        runInBackground {

            val mediaPaths = arrayListOf(wrapper.path)
            runOnMainThread(ShowOptionsAction(this,mediaPaths))
        }
    }
}
