/*
 * Builds a video thumbnail off the main thread, trying three sources in turn: the MediaStore mini
 * thumbnail, a frame from MediaMetadataRetriever, then a frame from FFmpegMeta. Each bitmap is
 * cropped and scaled to the grid card thumbnail width. A bitmap that is found goes into
 * ImageLoader's memory cache under the file's Uri string. It is set on the ImageView only if the
 * view's AsyncDrawable still points to this task. Cancellation is checked between stages, so a
 * cancelled task returns null and leaves the view alone.
 */
package app.media.thumb

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.widget.ImageView
import app.lock.ui.VideoUtils
import com.admob.ads.FFmpegMeta
import com.nostra13.universalimageloader.core.ImageLoader
import app.media.util.MediaUtils
import video.player.vqplayer.R
import java.io.File
import java.lang.ref.WeakReference

class ThumbnailLoader2 private constructor() {
    /**
     * cancelAll is the only member of this class that reads or clears this list.
     */
    private val pendingTasks = ArrayList<AsyncTask<*, *, *>>()

    /**
     * Takes the video file path as the first execute argument and yields a Bitmap, or null when
     * every source fails or the task is cancelled.
     */
    inner class ThumbnailTask(view: ImageView, context: Context) : AsyncTask<Any?, Any?, Any?>() {
        // Held weakly so a running task does not keep the view in memory.
        private val imageViewRef: WeakReference<ImageView> = WeakReference<ImageView>(view)
        private val context: Context = context
        var dataPath: String? = null

        override fun doInBackground(vararg args: Any?): Any? {
            if (isCancelled) {
                return null
            }

            // Must be a String path, because any other argument type throws ClassCastException; it
            // is kept in dataPath so the path stays readable after the task starts.
            dataPath = args[0] as String
            var thumbnail: Bitmap? = null
            // The same pixel size is passed to cropAndScaleBitmap for all three sources.
            val bufferSize = context.resources.getDimensionPixelSize(R.dimen.grid_card_thumb_width)
            context.resources.getDimensionPixelSize(R.dimen.grid_card_thumb_height)


            //1. Thumbnail from the media store
            try {
                // A positive id means MediaStore has a row for this path; any other id skips
                // straight to the retriever stage.
                val videoId = VideoUtils.getVideoId(dataPath!!, context.getContentResolver())

                if (videoId > 0) {
                    thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null)

                    if (isCancelled) {
                        return null
                    }
                    thumbnail = MediaUtils.cropAndScaleBitmap(thumbnail, bufferSize)
                }
            } catch (e: Exception) {
                // Any failure leaves thumbnail null, so the next source is tried.
                e.printStackTrace()
            }
            if (isCancelled) {
                return null
            }



            //2. Frame from Android's native engine.
            if (thumbnail == null) {
                try {
                    val retriever = MediaMetadataRetriever()
                    try {
                        // The duration metadata string goes through getBufferSizeFor, and its
                        // result is used as the frame time, which getFrameAtTime reads in
                        // microseconds.
                        retriever.setDataSource(dataPath)
                        val t = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        val duration = VideoUtils.getBufferSizeFor(t)

                        if (isCancelled) {
                            return null
                        }
                        thumbnail = retriever.getFrameAtTime(duration.toLong())
                        thumbnail = MediaUtils.cropAndScaleBitmap(thumbnail, bufferSize)
                    } finally {
                        // Release runs on every path, including early returns and exceptions.
                        retriever.release()
                    }
                } catch (e: Exception) {
                    // Unsupported files and failed extraction end up here, leaving thumbnail null
                    // for the FFmpeg stage.
                    e.printStackTrace()
                }

            }

            //3. Frame from FFmpeg.
            if (isCancelled) {
                return null
            }

            if (thumbnail == null) {
                try {
                    // Follows the retriever pattern, with its own "duration" key and release in
                    // finally.
                    val meta = FFmpegMeta()
                    try {
                        meta.setDataSource(dataPath)

                        val t = meta.extractMeta("duration")
                        val duration = VideoUtils.getBufferSizeFor(t)

                        if (isCancelled) {
                            return null
                        }
                        thumbnail = meta.getPicAtTime(duration.toLong())
                        thumbnail = MediaUtils.cropAndScaleBitmap(thumbnail, bufferSize)
                    } finally {
                        meta.release()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            if (isCancelled) {
                return null
            }

            if (thumbnail != null) {
                try {
                    val uri = Uri.fromFile(File(dataPath))
                    val b = thumbnail

                    val loader = ImageLoader.getInstance()


                    loader.getMemoryCache().put(uri.toString(), b)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // A task cancelled at this point still leaves its bitmap in the memory cache, but the
            // view is not updated.
            if (isCancelled) {
                return null
            }
            return thumbnail
        }

        // Runs on the main thread once doInBackground has returned.
        override fun onPostExecute(result: Any?) {
            val imageViewReference = imageViewRef
            val image = result as Bitmap?

            if (!isCancelled && image != null && imageViewReference != null) {

                val imageView = imageViewRef!!.get()
                if (imageView != null) {
                    val task = getTask(imageView)
                    //Thumbnail loaded successfully and no other task has taken over--Finally return the result
                    if (this === task) {
                        imageView.setImageBitmap(image)
                    }
                }
            }

        }
    }

    /**
     * Returns null when the view is null, its drawable is not an AsyncDrawable, or the referenced
     * task has been garbage collected.
     */
    private fun getTask(imageView: ImageView?): ThumbnailTask? {
        if (imageView != null) {
            val drawable = imageView.getDrawable()
            if (drawable is AsyncDrawable) {
                val asyncDrawable = drawable as AsyncDrawable
                return asyncDrawable.taskRef.get()
            }
        }
        return null
    }

    /**
     * Ties a view to the task loading it through a weak reference, so the drawable does not keep a
     * finished task alive.
     */
    class AsyncDrawable(res: Resources, info: ThumbnailTask) : BitmapDrawable(res) {
        val taskRef: WeakReference<ThumbnailTask>

        init {
            taskRef = WeakReference(info)
        }
    }

    /**
     * Only tasks whose status is RUNNING get cancel(true), which may interrupt their worker
     * thread; every entry is then removed from the list.
     */
    fun cancelAll() {
        for (pendingTask in pendingTasks) {
            if (pendingTask != null) {
                if (pendingTask.status === AsyncTask.Status.RUNNING) {
                    pendingTask.cancel(true)
                }
            }
        }
        pendingTasks.clear()
    }

    companion object {
        private val TAG = "d"
        private var instance: ThumbnailLoader2? = null

        /**
         * Created on first call; later calls return that same instance.
         */
        fun getInstance(): ThumbnailLoader2 {
            if (instance == null) {
                instance = ThumbnailLoader2()
            }
            return instance as ThumbnailLoader2

        }
    }
}
