package app.lock.ui

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.widget.ImageView
import app.ads.ExtensionSets
import app.config.MediaUtils
import app.media.thumb.ThumbnailLoader2
import com.android.newmusic.video.model.Folder
import com.android.newmusic.video.model.Foldertype
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.File
import java.util.Collections
import java.util.Locale

/**
 * The video screens' shared helper: video folders and the videos in them, from MediaStore and
 * from the disk, their details (duration, frame size) and thumbnails.
 *
 * List kinds (the sort setting each one follows, see SettingsStore.getSortCode): 4 all folders,
 * 5 the videos of one folder, 6 the folder browser.
 */
object VideoUtils {

    @JvmField
    val instance: VideoUtils = this

    @JvmStatic
    fun getInstance(): VideoUtils = this

    /** True from the player's first prepared video until the player screen goes. */
    var playbackStarted = false

    private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    private val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    /** The time the given number of days ago, in milliseconds; newer videos count as new. */
    fun getMillisDaysAgo(days: Int): Long = System.currentTimeMillis() - days * DAY_MILLIS

    /** MediaStore id of the video at this path, or -1 when it is not indexed. */
    @JvmStatic
    fun getVideoId(path: String, resolver: ContentResolver): Long {
        resolver.query(videoUri, arrayOf(MediaStore.Video.Media._ID), "${MediaStore.Video.Media.DATA}=?",
            arrayOf(path), null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        return -1
    }

    /**
     * The time (microseconds) a video's thumbnail frame is taken from, given its duration in
     * milliseconds as text: a third of the way in, 0 when the duration is unknown.
     */
    @JvmStatic
    fun getBufferSizeFor(duration: String?): Long = (duration?.toLongOrNull() ?: 0L) * 1000 / 3

    /** The newest videos by the time they were added, at most count of them. */
    fun queryVideos(context: Context, count: Int): ArrayList<MediaWrapper> {
        val videos = ArrayList<MediaWrapper>()
        context.contentResolver.query(videoUri, DETAIL_COLUMNS, null, null,
            "${MediaStore.Video.Media.DATE_ADDED} DESC")?.use {
            while (videos.size < count && it.moveToNext()) videos.add(readVideo(it))
        }
        return videos
    }

    /** Number of videos MediaStore has in the folder (bucket) with this id. */
    fun countVideosInBucket(context: Context, bucketId: String?): Int {
        context.contentResolver.query(videoUri, arrayOf(MediaStore.Video.Media._ID),
            "${MediaStore.Video.Media.BUCKET_ID}=?", arrayOf(bucketId), null)?.use { return it.count }
        return 0
    }

    /** Whether the folder (bucket) with this id got a video in the last 3 days. */
    fun hasRecentVideos(context: Context, bucketId: String?): Boolean {
        context.contentResolver.query(videoUri, arrayOf(MediaStore.Video.Media._ID),
            "${MediaStore.Video.Media.BUCKET_ID}=? AND ${MediaStore.Video.Media.DATE_ADDED}>?",
            arrayOf(bucketId, (getMillisDaysAgo(3) / 1000).toString()), null)?.use { return it.count > 0 }
        return false
    }

    /**
     * The folders that hold videos, in the order of the folders' sort setting (kind 4). locked:
     * the folders of the hidden (locked) place on the disk; otherwise the folders of the videos
     * MediaStore knows, with their count, total size, newest date and whether one is new.
     */
    fun getVideoFolders(context: Context, locked: Boolean): ArrayList<Foldertype> {
        val folders = LinkedHashMap<String, Folder>()
        if (locked) {
            File(MediaUtils.hiddenMarkerPath).listFiles()?.filter { it.isDirectory }?.forEach { dir ->
                val folder = Folder(dir.absolutePath, 0, false, 0, 0)
                dir.listFiles()?.filter { it.isFile }?.forEach { file ->
                    folder.incrementCount()
                    folder.addSize(file.length())
                    folder.newVidDate = maxOf(folder.newVidDate, file.lastModified())
                }
                folders[folder.path] = folder
            }
        } else {
            val newSince = getMillisDaysAgo(3) / 1000
            context.contentResolver.query(videoUri, arrayOf(MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_TAKEN), null, null, null)?.use {
                while (it.moveToNext()) {
                    val parent = File(it.getString(0)).parent ?: continue
                    val folder = folders.getOrPut(parent) { Folder(parent, 0, false, 0, 0) }
                    folder.incrementCount()
                    folder.addSize(it.getLong(1))
                    if (it.getLong(2) > newSince) folder._new = true
                    folder.newVidDate = maxOf(folder.newVidDate, it.getLong(3))
                }
            }
        }
        val list = ArrayList<Foldertype>()
        folders.values.forEach { list.add(Foldertype(2, it)) }
        Collections.sort(list, FolderComparator(SettingsStore.getInstance(context).getSortCode(context, 4)))
        return list
    }

    /**
     * The videos at the given paths on the disk: a file stands for itself, a folder for the
     * videos in it (and in its sub-folders when recursive; hidden entries are left out). Details
     * come from MediaStore where it has the file. Sorted by the setting of list kind sortType.
     */
    fun collectVideos(context: Context?, paths: Array<out String?>, sortType: Int, recursive: Boolean): ArrayList<MediaWrapper> {
        val files = ArrayList<File>()
        for (path in paths) {
            if (path != null) addVideoFiles(File(path), recursive, true, files)
        }
        val videos = ArrayList<MediaWrapper>()
        files.forEach { videos.add(MediaWrapper(it.absolutePath)) }
        if (context != null) {
            fillDetails(context, videos)
            sort(context, videos, sortType)
        }
        return videos
    }

    private fun addVideoFiles(file: File, recursive: Boolean, top: Boolean, into: MutableList<File>) {
        if (file.isDirectory) {
            if (!top && (!recursive || file.isHidden)) return
            file.listFiles()?.forEach { addVideoFiles(it, recursive, false, into) }
        } else if (file.isFile && (top || !file.isHidden)
            && ExtensionSets.videoExtensions.contains("." + file.extension.lowercase(Locale.ROOT))) {
            into.add(file)
        }
    }

    /**
     * Every file in the given folders (the locked place keeps its videos under encoded names,
     * so no extension is asked for), sorted by the setting of list kind sortType.
     */
    fun listVideos(context: Context?, paths: Array<out String?>, sortType: Int): ArrayList<MediaWrapper> {
        val videos = ArrayList<MediaWrapper>()
        for (path in paths) {
            if (path == null) continue
            File(path).listFiles()?.filter { it.isFile }?.forEach { videos.add(MediaWrapper(it.absolutePath)) }
        }
        if (context != null) sort(context, videos, sortType)
        return videos
    }

    /**
     * The videos MediaStore has in the given folders (recursive: in their sub-folders too),
     * with their details, sorted by the setting of list kind sortType.
     */
    fun queryVideosInPaths(context: Context, paths: Array<out String?>, sortType: Int, recursive: Boolean): ArrayList<MediaWrapper> {
        val videos = ArrayList<MediaWrapper>()
        for (path in paths) {
            if (path == null) continue
            val dir = File(path).absolutePath
            var selection = "${MediaStore.Video.Media.DATA} LIKE ?"
            val args = arrayListOf("$dir/%")
            if (!recursive) {
                selection += " AND ${MediaStore.Video.Media.DATA} NOT LIKE ?"
                args.add("$dir/%/%")
            }
            context.contentResolver.query(videoUri, DETAIL_COLUMNS, selection, args.toTypedArray(), null)?.use {
                while (it.moveToNext()) videos.add(readVideo(it))
            }
        }
        sort(context, videos, sortType)
        return videos
    }

    @JvmStatic
    fun toPaths(videos: List<MediaWrapper>?): ArrayList<String> {
        val paths = ArrayList<String>()
        videos?.forEach { paths.add(it.path) }
        return paths
    }

    /** Duration, width and height (MediaStore's text) of the given videos, by their path's hash code. */
    fun getVideoDetails(context: Context?, videos: List<MediaWrapper>): HashMap<Int, videodet> {
        val details = HashMap<Int, videodet>()
        if (context == null) return details
        queryDetails(context, videos.map { it.path }) { path, duration, width, height ->
            details[path.hashCode()] = videodet(duration, width, height)
        }
        return details
    }

    /**
     * Shows the video's thumbnail in the view: from the image loader's memory cache when it is
     * there, else made in the background by ThumbnailLoader2 (which caches it).
     */
    @JvmStatic
    fun loadThumbnail(context: Context, view: ImageView, uri: Uri) {
        val cached = ImageLoader.getInstance().memoryCache.get(uri.toString())
        if (cached != null) {
            view.setImageBitmap(cached)
            return
        }
        val task = ThumbnailLoader2.getInstance().ThumbnailTask(view, context)
        view.setImageDrawable(ThumbnailLoader2.AsyncDrawable(context.resources, task))
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri.path)
    }

    private val DETAIL_COLUMNS = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT)

    private fun readVideo(cursor: Cursor): MediaWrapper {
        val video = MediaWrapper(cursor.getString(0))
        video.duration = cursor.getLong(1)
        video.width = cursor.getInt(2)
        video.height = cursor.getInt(3)
        return video
    }

    private fun fillDetails(context: Context, videos: List<MediaWrapper>) {
        val byPath = videos.associateBy { it.path }
        queryDetails(context, byPath.keys.toList()) { path, duration, width, height ->
            byPath[path]?.let {
                it.duration = duration?.toLongOrNull() ?: 0
                it.width = width?.toIntOrNull() ?: 0
                it.height = height?.toIntOrNull() ?: 0
            }
        }
    }

    /** MediaStore's duration, width and height for these paths, a few hundred paths a query. */
    private fun queryDetails(context: Context, paths: List<String>, row: (String, String?, String?, String?) -> Unit) {
        for (chunk in paths.chunked(500)) {
            val selection = "${MediaStore.Video.Media.DATA} IN (" + chunk.joinToString(",") { "?" } + ")"
            context.contentResolver.query(videoUri, DETAIL_COLUMNS, selection, chunk.toTypedArray(), null)?.use {
                while (it.moveToNext()) row(it.getString(0), it.getString(1), it.getString(2), it.getString(3))
            }
        }
    }

    private fun sort(context: Context, videos: MutableList<MediaWrapper>, sortType: Int) {
        Collections.sort(videos, MediaComparator(SettingsStore.getInstance(context).getSortCode(context, sortType)))
    }
}
