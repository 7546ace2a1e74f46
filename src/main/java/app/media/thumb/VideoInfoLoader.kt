/*
 * Fills a video's duration text and, when given, a "width x height" size text. Values come from an
 * in-memory cache keyed by the path's hash code, or else from a background VideoInfoTask. The task
 * reads metadata with MediaMetadataRetriever and falls back to FFmpegMeta while duration is still
 * "0". It stores the formatted result in infoCache and hands it to onPostExecute. loadVideoInfo
 * puts an AsyncDrawable holding the task on the duration view, and getTask reads it back, so only
 * the view's current task writes to it. infoCache is used under a lock from both the main thread
 * and worker threads.
 */
package app.media.thumb

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import com.admob.ads.FFmpegMeta
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.videodet
import app.util.AppUtils
import app.media.util.MediaUtils
import java.lang.ref.WeakReference

class VideoInfoLoader private constructor() {
    /**
     * Holds tasks started by loadVideoInfo; a task is removed here when a new request for the same
     * view replaces it.
     */
    private val pendingTasks = ArrayList<AsyncTask<*, *, *>>()
    /**
     * Entries are never removed in this class, so a path loaded once is served from here
     * afterwards.
     */
    private val infoCache = HashMap<Int, videodet>()

    /**
     * sizeView is optional; when it is null, only the duration text is set.
     */
    inner class VideoInfoTask(view: AsynchTextView, sizeView: AsynchTextView?) : AsyncTask<Any?, Any?, Any?>() {
        private val durationViewRef: WeakReference<AsynchTextView>
        private var sizeViewRef: WeakReference<AsynchTextView>? = null
        var dataPath: String? = null

        init {
            durationViewRef = WeakReference(view)
            if (sizeView != null) {
                sizeViewRef = WeakReference(sizeView)
            }
        }

        override fun doInBackground(vararg args: Any?): Any? {
            if (isCancelled) {
                return null
            }

            dataPath = args[0] as String
            // "0" marks a duration not yet found: it triggers the FFmpeg fallback at the check
            // below, and it is what gets formatted if both sources fail.
            var duration = "0"
            var width: String? = null
            var height: String? = null


            try {
                val retriever = MediaMetadataRetriever()
                //1. Most efficient way to get duration information - Android Native
                try {
                    retriever.setDataSource(dataPath)
                    // A null duration throws NullPointerException here, which the catch below
                    // swallows, so duration stays "0" and width and height stay null.
                    duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    retriever.release()
                }

                //2. Less efficient way to get duration information - FFmpeg
                if (isCancelled) {
                    return null
                }

                // FFmpeg is tried only when the native retriever gave no duration.
                if (duration == "0") {
                    val meta = FFmpegMeta()
                    try {
                        meta.setDataSource(dataPath)
                        // If extractMeta throws, the outer catch takes over, and any values
                        // already assigned are kept.
                        duration = meta.extractMeta("duration")
                        height = meta.extractMeta("video_height")
                        width = meta.extractMeta("video_width")
                    } finally {
                        meta.release()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (isCancelled) {
                return null
            }

            // The string is parsed with toLong, so "125000" becomes 125000L before formatDuration
            // turns it into display text.
            val det = MediaUtils.formatDuration(duration.toLong())

            // dataPath was set above, so the 0 fallback applies only if that assignment had
            // yielded null.
            val key = dataPath?.hashCode() ?:0
            val det_cls = videodet(det,width,height)
            // Locked because loadVideoInfo reads the cache on the main thread while tasks write it
            // here.
            synchronized(infoCache) {
                infoCache.put(key, det_cls)
            }
            return det_cls
        }

        override fun onPostExecute(result: Any?) {
            val  vid = result as videodet?;
            if (!isCancelled && vid  != null) {

                var durationViewRef = durationViewRef?.get()
                var  sizeViewRef = sizeViewRef?.get()


                if (durationViewRef != null) {
                    // The text is written only if the view's drawable still references this task;
                    // a recycled view with a newer task is left alone.
                    val task = getTask(durationViewRef!!)
                    //Info loaded successfully and no other task has taken over--Finally return the result
                    if (this === task) {
                        durationViewRef!!.setText(vid.dur)
                        // Width and height are shown as the adapters show them, e.g. "1920 x 1080".
                        val size = vid.width + " x " + vid.height
                        sizeViewRef?.setText(size)
                    }
                }
            }
        }
    }

    /**
     * Reads the view's pauseIcon and returns the task only if it is an AsyncDrawable whose task is
     * still reachable.
     */
    private fun getTask(view: AsynchTextView?): VideoInfoTask? {
        if (view != null) {
            val drawable = view.pauseIcon
            if (drawable is AsyncDrawable) {
                return (drawable as AsyncDrawable).taskRef.get()
            }
        }
        return null
    }

    class AsyncDrawable(res: Resources, info: VideoInfoTask) : BitmapDrawable(res) {
        val taskRef: WeakReference<VideoInfoTask>

        init {
            taskRef = WeakReference<VideoInfoTask>(info)
        }
    }


    /**
     * Starts an AsyncTask through execute, which expects to be called on the main thread.
     */
    fun loadVideoInfo(t_res: Resources, dataPath: String, durationView: AsynchTextView, sizeView: AsynchTextView?) {
        var doTask = true
        val key = dataPath.hashCode()
       // The cache lookup and any task start happen under the same lock that the tasks take when
       // they write.
       synchronized<Unit>(infoCache){
            val cached_info  = infoCache.get(key)
           if (cached_info == null) {
               AppUtils.log(this, "LOADED FROM NATIVE")
               val task = getTask(durationView)
               if (task != null) {
                   val loadedDisplayName = task.dataPath
                   // A task already loading the very same path String object is kept running; any
                   // other task is removed from pendingTasks and cancelled with interruption.
                   if (loadedDisplayName != null && loadedDisplayName === dataPath) {
                       doTask = false
                   } else {
                       pendingTasks.remove(task)
                       task.cancel(true)
                   }
               }

               if (doTask) {
                   val task = VideoInfoTask(durationView,sizeView = sizeView)
                   pendingTasks.add(task)
                   // Lets getTask, and later onPostExecute, find this task from the view.
                   durationView.setImageDrawable(AsyncDrawable(t_res, task))
                   // dataPath arrives in doInBackground as args[0].
                   task.execute(dataPath)
               }
           }else{
               // On a cache hit, the text is set at once and no task is started.
               AppUtils.log(this, "LOADED FROM CACHE")
               durationView.setText(cached_info.dur)
               val size = cached_info.width + " x " + cached_info.height
               sizeView?.setText(size)
           }
       }

    }

    companion object {
        private val TAG = "a"
        private var instance: VideoInfoLoader? = null

        /**
         * Created on first call; later calls return that same instance.
         */
        fun getInstance(): VideoInfoLoader {
            if (instance == null) {
                instance = VideoInfoLoader()
            }
            return instance as VideoInfoLoader

        }
    }
}
