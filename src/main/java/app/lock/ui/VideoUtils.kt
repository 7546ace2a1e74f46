/*
 * Video lists come from two sources: ContentResolver queries on MediaStore's external video table,
 * and File walks of the disk. Both end as MediaWrapper lists. fillDetails completes those lists
 * from MediaStore in batches, and sort orders them with a MediaComparator built from the
 * SettingsStore sort code of a list kind. Playback hands its paths over in MyApplication.pathList
 * before the intent starts. bindVideoService and unbindVideoService work as a pair around the
 * ServiceBinding the first returns. handleMenuAction expands folders into paths and passes them to
 * handleItemAction.
 */
package app.lock.ui

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.ImageView
import app.ads.ExtensionSets
import app.config.MediaUtils
import app.media.thumb.ThumbnailLoader2
import android.widget.ArrayAdapter
import app.files.FileUtils
import app.playlist.data.AddToPlaylistListener
import app.playlist.data.DismissClickListener
import com.android.newmusic.MyApplication
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.video.services.videoflt
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import video.player.vqplayer.R
import com.android.newmusic.video.activity.LockActivity
import com.android.newmusic.video.activity.VideoActivity
import com.android.newmusic.video.editor.activity.VideoEditorActivity
import com.android.newmusic.video.services.VideoPlaybackService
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

    /**
     * Java callers reach the single object through this field as VideoUtils.instance; it is the
     * object itself.
     */
    @JvmField
    val instance: VideoUtils = this

    @JvmStatic
    fun getInstance(): VideoUtils = this

    /** True from the player's first prepared video until the player screen goes. */
    var playbackStarted = false

    /**
     * One day is 24 × 60 × 60 × 1000 = 86,400,000 ms. Being a Long, it makes days * DAY_MILLIS a
     * Long product: 30 days is 2,592,000,000 ms, which would not fit in an Int.
     */
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    /**
     * Every MediaStore query here, and every content URI built from a row id, uses this
     * external-storage video table.
     */
    private val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    /** The time the given number of days ago, in milliseconds; newer videos count as new. */
    fun getMillisDaysAgo(days: Int): Long = System.currentTimeMillis() - days * DAY_MILLIS

    /** MediaStore id of the video at this path, or -1 when it is not indexed. */
    @JvmStatic
    fun getVideoId(path: String, resolver: ContentResolver): Long {
        // The path is matched exactly against the DATA column, so it must be written the way
        // MediaStore stores it; use closes the cursor on every exit, the early return included.
        resolver.query(videoUri, arrayOf(MediaStore.Video.Media._ID), "${MediaStore.Video.Media.DATA}=?",
            arrayOf(path), null)?.use {
            // When several rows share the path the first row's id wins; a null cursor or no row
            // falls through to -1.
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
            // The size check runs before each move, so no row is read once count are collected;
            // count 0 or below gives an empty list. readVideo reads by index, so the projection
            // must stay DETAIL_COLUMNS.
            while (videos.size < count && it.moveToNext()) videos.add(readVideo(it))
        }
        return videos
    }

    /** Number of videos MediaStore has in the folder (bucket) with this id. */
    fun countVideosInBucket(context: Context, bucketId: String?): Int {
        // The count is the number of rows returned; a null cursor gives 0.
        context.contentResolver.query(videoUri, arrayOf(MediaStore.Video.Media._ID),
            "${MediaStore.Video.Media.BUCKET_ID}=?", arrayOf(bucketId), null)?.use { return it.count }
        return 0
    }

    /** Whether the folder (bucket) with this id got a video in the last 3 days. */
    fun hasRecentVideos(context: Context, bucketId: String?): Boolean {
        // DATE_ADDED is in seconds, so the cutoff divides milliseconds by 1000. One matching row
        // makes the folder recent; a null cursor gives false.
        context.contentResolver.query(videoUri, arrayOf(MediaStore.Video.Media._ID),
            "${MediaStore.Video.Media.BUCKET_ID}=? AND ${MediaStore.Video.Media.DATE_ADDED}>?",
            arrayOf(bucketId, (getMillisDaysAgo(3) / 1000).toString()), null)?.use { return it.count > 0 }
        return false
    }

    /**
     * The folders that hold videos, in the order of the folders' sort setting (kind 4). locked:
     * the folders of the hidden (locked) place on the disk; otherwise the folders of the videos
     * MediaStore knows, with their count, total size, newest date and whether one is new; the
     * folders excluded in Room (TableVideoExclude) and those under them are left out.
     */
    fun getVideoFolders(context: Context, locked: Boolean): ArrayList<Foldertype> {
        // Keyed by folder path so all videos of a folder add to one Folder; the final order comes
        // from the sort below, not from this map.
        val folders = LinkedHashMap<String, Folder>()
        if (locked) {
            // Only the direct sub-folders of the hidden place become folders, each counting only
            // its direct files; files lying straight in the place are not counted, and a missing
            // place (listFiles null) gives no folders.
            File(MediaUtils.hiddenMarkerPath).listFiles()?.filter { it.isDirectory }?.forEach { dir ->
                val folder = Folder(dir.absolutePath, 0, false, 0, 0)
                dir.listFiles()?.filter { it.isFile }?.forEach { file ->
                    folder.incrementCount()
                    folder.addSize(file.length())
                    // This branch never sets _new; the newest date is the largest last-modified
                    // time of the folder's files.
                    folder.newVidDate = maxOf(folder.newVidDate, file.lastModified())
                }
                folders[folder.path] = folder
            }
        } else {
            val newSince = getMillisDaysAgo(3) / 1000
            // The excluded folder paths are read from Room once per call, before the cursor is
            // walked.
            val excluded = AppDatabase.getInstance(context).folderDao().getAllFolderPaths()
            context.contentResolver.query(videoUri, arrayOf(MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_TAKEN), null, null, null)?.use {
                while (it.moveToNext()) {
                    // A video's folder is the parent of its DATA path; a path without a parent is
                    // skipped.
                    val parent = File(it.getString(0)).parent ?: continue
                    // A folder is left out when it is an excluded path or lies beneath one. The
                    // separator matters: excluding /a/b drops /a/b and /a/b/c but keeps /a/bc.
                    if (excluded.any { dir -> parent == dir || parent.startsWith(dir + File.separator) }) continue
                    val folder = folders.getOrPut(parent) { Folder(parent, 0, false, 0, 0) }
                    folder.incrementCount()
                    folder.addSize(it.getLong(1))
                    // One video added after the three-day cutoff marks the whole folder new.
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
            // Null entries are skipped; each given path is walked as a top level, so a hidden
            // folder or file named directly is still taken.
            if (path != null) addVideoFiles(File(path), recursive, true, files)
        }
        val videos = ArrayList<MediaWrapper>()
        files.forEach { videos.add(MediaWrapper(it.absolutePath)) }
        // Without a context no details are filled and no sort runs, so the list keeps disk-walk
        // order.
        if (context != null) {
            fillDetails(context, videos)
            sort(context, videos, sortType)
        }
        return videos
    }

    /**
     * top marks a path the caller named: a top folder is always listed, deeper folders only when
     * recursive and not hidden. A file needs a video extension in any case and, below the top,
     * must not be hidden; Clip.MP4 is checked as .mp4.
     */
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
            // Every regular file counts, with no extension or hidden check, and sub-folders are
            // not entered; no MediaStore details are filled before the sort, unlike collectVideos.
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
            // Example: for /sdcard/Movies, /sdcard/Movies/% takes videos at any depth below it;
            // without recursive, NOT LIKE /sdcard/Movies/%/% drops those in sub-folders, leaving
            // direct children.
            if (!recursive) {
                selection += " AND ${MediaStore.Video.Media.DATA} NOT LIKE ?"
                args.add("$dir/%/%")
            }
            // Results are appended per path, so overlapping paths (a folder and its parent, with
            // recursive) give the same video twice.
            context.contentResolver.query(videoUri, DETAIL_COLUMNS, selection, args.toTypedArray(), null)?.use {
                while (it.moveToNext()) videos.add(readVideo(it))
            }
        }
        sort(context, videos, sortType)
        return videos
    }

    /**
     * Paths in list order; a null list gives an empty one.
     */
    @JvmStatic
    fun toPaths(videos: List<MediaWrapper>?): ArrayList<String> {
        val paths = ArrayList<String>()
        videos?.forEach { paths.add(it.path) }
        return paths
    }

    /** Duration, width and height (MediaStore's text) of the given videos, by their path's hash code. */
    fun getVideoDetails(context: Context?, videos: List<MediaWrapper>): HashMap<Int, videodet> {
        // Videos MediaStore lacks get no entry and a null context gives an empty map; values are
        // MediaStore's text, not parsed.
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
        // The task gets uri.path, only the path part, while the cache is keyed by the URI's full
        // text. AsyncTask's thread pool lets several thumbnails load at once instead of one after
        // another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri.path)
    }

    /**
     * Order is fixed: readVideo and queryDetails read these by index, 0 path, 1 duration, 2 width,
     * 3 height.
     */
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
        // associateBy keeps one wrapper per path, so with a repeated path only the last wrapper is
        // filled. Missing or non-numeric text becomes 0.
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
        // Paths go 500 to a query, so each binds at most 500 arguments: 1,200 paths make queries
        // of 500, 500 and 200. An empty list runs no query; three paths give DATA IN (?,?,?).
        for (chunk in paths.chunked(500)) {
            val selection = "${MediaStore.Video.Media.DATA} IN (" + chunk.joinToString(",") { "?" } + ")"
            context.contentResolver.query(videoUri, DETAIL_COLUMNS, selection, chunk.toTypedArray(), null)?.use {
                // Rows come back only for paths MediaStore knows, with the raw text of each
                // column.
                while (it.moveToNext()) row(it.getString(0), it.getString(1), it.getString(2), it.getString(3))
            }
        }
    }

    private fun sort(context: Context, videos: MutableList<MediaWrapper>, sortType: Int) {
        // The sort code is looked up from SettingsStore for the list kind on every call.
        Collections.sort(videos, MediaComparator(SettingsStore.getInstance(context).getSortCode(context, sortType)))
    }

    /**
     * Opens the player on these videos, starting at index: the list goes through
     * MyApplication.pathList (the player takes it and clears it); savePlaylist asks the player to
     * keep it as the last played list.
     */
    @JvmStatic
    fun playVideos(context: Context, paths: List<String?>?, index: Int, savePlaylist: Boolean) {
        // A null or empty list starts nothing; null entries are dropped.
        if (paths.isNullOrEmpty()) return
        // The list travels through the application object, not the intent, so it must be set
        // before startActivity.
        MyApplication.getInstance().pathList = ArrayList(paths.filterNotNull())
        val intent = Intent(context, VideoActivity::class.java)
        intent.putExtra("currentpos", index)
        intent.putExtra("sve_plylst", savePlaylist)
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; the same check recurs for the intents below.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The file path behind a content:, file: or document URI, or null when there is none. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids split at the colon: primary:Movies/a.mp4 gives primary and
            // Movies/a.mp4. An id with a second colon gives more than two parts and ends in null.
            val parts = DocumentsContract.getDocumentId(uri).split(":")
            // Only the primary external volume maps to a path (storage root plus the relative
            // part); other volumes give null.
            if (parts.size == 2 && uri.authority == "com.android.externalstorage.documents" && parts[0].equals("primary", true)) {
                return File(Environment.getExternalStorageDirectory(), parts[1]).absolutePath
            }
            // A media document id such as video:42 has its number looked up as a row of the video
            // table; a non-numeric number part gives null.
            if (parts.size == 2 && uri.authority == "com.android.providers.media.documents") {
                val id = parts[1].toLongOrNull() ?: return null
                return queryPath(context, ContentUris.withAppendedId(videoUri, id))
            }
            return null
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) return queryPath(context, uri)
        return null
    }

    /**
     * Reads the DATA column of the first row. Any exception from the query, such as a
     * SecurityException, is printed and gives null, as does an empty result.
     */
    private fun queryPath(context: Context, uri: Uri): String? {
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The paths of the videos in these folders (recursive: their sub-folders too), a video
     * extension only when videosOnly, in the folder list's sort order (kind 5) when sorted.
     */
    @JvmStatic
    fun getVideosInFolders(context: Context, folders: Array<String>, recursive: Boolean, videosOnly: Boolean, sorted: Boolean): ArrayList<String> {
        val files = ArrayList<File>()
        for (folder in folders) {
            // Only the folders' direct entries are checked here: files against videosOnly,
            // sub-folders (with recursive) through addVideoFiles with top false, which always asks
            // for a video extension and skips hidden entries.
            File(folder).listFiles()?.forEach {
                if (it.isDirectory) {
                    if (recursive) addVideoFiles(it, true, false, files)
                } else if (it.isFile && (!videosOnly || ExtensionSets.videoExtensions.contains("." + it.extension.lowercase(Locale.ROOT)))) {
                    files.add(it)
                }
            }
        }
        val videos = ArrayList<MediaWrapper>()
        files.forEach { videos.add(MediaWrapper(it.absolutePath)) }
        // Unsorted results keep listFiles order; sorting first fills MediaStore details, then
        // applies list kind 5's sort code.
        if (sorted) {
            fillDetails(context, videos)
            sort(context, videos, 5)
        }
        return toPaths(videos)
    }

    /** Shares the videos (those MediaStore knows) with another app, through the system chooser. */
    @JvmStatic
    fun shareVideos(context: Context, paths: List<String?>) {
        val uris = ArrayList<Uri>()
        for (path in paths) {
            if (path == null) continue
            val id = getVideoId(path, context.contentResolver)
            // Only videos MediaStore has an id for are shared, as content URIs; the rest are
            // dropped silently, and none at all opens nothing.
            if (id != -1L) uris.add(ContentUris.withAppendedId(videoUri, id))
        }
        if (uris.isEmpty()) return
        // One video goes as a single EXTRA_STREAM with ACTION_SEND; several as an array list with
        // ACTION_SEND_MULTIPLE.
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "video/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * Starts the background video service (so it outlives the screen) and binds the connection
     * to it; the binding is what unbindVideoService takes back.
     */
    @JvmStatic
    fun bindVideoService(context: Context, connection: ServiceConnection): ServiceBinding? {
        // ServiceBinding keeps this wrapper, so unbindVideoService calls unbindService on the same
        // object that bound.
        val wrapper = ContextWrapper(context)
        val intent = Intent(wrapper, VideoPlaybackService::class.java)
        try {
            // startService throws IllegalStateException when the app may not start a background
            // service; it is printed and binding goes ahead, leaving the service bound but not
            // started.
            wrapper.startService(intent)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // A failed bind returns null, so there is nothing to unbind; BIND_AUTO_CREATE creates the
        // service if it is not running.
        return if (wrapper.bindService(intent, connection, Context.BIND_AUTO_CREATE)) ServiceBinding(wrapper, connection) else null
    }

    @JvmStatic
    fun unbindVideoService(binding: ServiceBinding) {
        // Each binding is unbound once; the platform throws IllegalArgumentException for a
        // connection that is not bound.
        binding.context.unbindService(binding.connection)
    }

    @JvmStatic
    fun unbind(binding: ServiceBinding) = unbindVideoService(binding)

    /** The background video service the player screen is bound to, if any. */
    @JvmStatic
    val playbackService: VideoPlaybackService?
        get() = VideoActivity.playbackService

    /** Length (ms) of the video the background service plays; 0 without one. */
    @JvmStatic
    fun getPlaybackDuration(): Long = playbackService?.mediaPlayer?.duration ?: 0L

    /** Where (ms) the background service's video stands; 0 without one. */
    @JvmStatic
    fun getPlaybackPosition(): Long = playbackService?.mediaPlayer?.currentPosition ?: 0L

    /**
     * Runs a video menu's action (the options sheets and the selection bars of the video lists) on
     * these videos: play (from index position), popup play, add to a playlist, share, delete,
     * lock, unlock, cut or extract the audio of the first one in the editor, and its details.
     */
    @JvmStatic
    fun handleItemAction(context: Context, itemId: Int, position: Int, paths: List<String?>) {
        // Null paths are dropped and an empty list does nothing, so list[0] below always exists.
        val list = ArrayList(paths.filterNotNull())
        if (list.isEmpty()) return
        when (itemId) {
            R.id.action_play -> playVideos(context, list, position, true)
            R.id.action_popup -> {
                // The popup service gets its list through MyApplication.pathList like playVideos,
                // with the start position in currentpos.
                MyApplication.getInstance().pathList = list
                val intent = Intent(context, videoflt::class.java)
                intent.action = "com.musicplayer.player.mp3player.white.ACTION_START"
                intent.putExtra("currentpos", position)
                context.startService(intent)
            }
            R.id.action_addtoplaylist -> {
                // Playlists are read from Room on the calling thread. New comes first, so dialog
                // item i + 1 is playlists[i]; the listener gets the same list to resolve the
                // choice.
                val playlists = ArrayList(AppDatabase.getInstance(context).playlistDao().getAllPlaylists())
                val adapter = ArrayAdapter<String>(context, android.R.layout.select_dialog_item)
                adapter.add(context.getString(R.string.new_))
                for (playlist in playlists) adapter.add(playlist.playlistName)
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.playlist)
                    .setAdapter(adapter, AddToPlaylistListener(context, list, playlists))
                    .setNegativeButton(android.R.string.cancel, DismissClickListener)
                    .show()
            }
            R.id.action_send -> shareVideos(context, list)
            R.id.action_delete -> FileUtils.deleteFiles(context, list)
            R.id.action_lock -> LockLauncher.launchLock(context, list)
            R.id.action_cut, R.id.action_extract_audio -> {
                // The editor trims (681) or extracts the audio (680) of the chosen video.
                val intent = Intent(context, VideoEditorActivity::class.java)
                // Only the first video goes to the editor, even with several selected.
                intent.putStringArrayListExtra("paths", arrayListOf(list[0]))
                intent.putExtra("oprtn", if (itemId == R.id.action_cut) 681 else 680)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            R.id.action_unlock -> {
                // The lock screen with any operation other than lock (679) moves the videos back.
                val intent = Intent(context, LockActivity::class.java)
                intent.putStringArrayListExtra("lckitms", list)
                intent.putExtra("oprtn", 680)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            R.id.action_details, R.id.action_show_info -> showDetails(context, list[0])
        }
    }

    /**
     * The same actions on every video in these folders: the hidden (locked) place's files when
     * locked, otherwise the videos on the disk in them. Exclude asks, then FolderDeleteListener
     * stores the folders in Room's TableVideoExclude, which getVideoFolders leaves out.
     */
    @JvmStatic
    fun handleMenuAction(context: Context, itemId: Int, position: Int, folders: Array<out String?>, locked: Boolean) {
        // Exclude acts on the folders themselves, so it returns before any video is collected; the
        // message lists one folder per line.
        if (itemId == R.id.action_exclude) {
            MaterialAlertDialogBuilder(context).setTitle(R.string.ml_exclude).setMessage(folders.joinToString("\n"))
                .setPositiveButton(android.R.string.ok, FolderDeleteListener(arrayOf(*folders), context))
                .setNegativeButton(android.R.string.cancel, DismissClickListener).show()
            return
        }
        // Locked folders give every file, others their video files without sub-folders; both use
        // list kind 5's sort, and position indexes this combined list.
        val videos = if (locked) listVideos(context, folders, 5) else collectVideos(context, folders, 5, false)
        handleItemAction(context, itemId, position, toPaths(videos))
    }

    /** A dialog with the video's name, folder, size, length and frame size. */
    private fun showDetails(context: Context, path: String) {
        val file = File(path)
        val video = MediaWrapper(path)
        // An unindexed file shows duration 0 and 0 x 0; File.length gives 0 for a missing file.
        fillDetails(context, listOf(video))
        val text = StringBuilder()
            .append(file.name).append('\n')
            .append(file.parent).append('\n')
            .append(android.text.format.Formatter.formatFileSize(context, file.length())).append('\n')
            .append(app.media.util.MediaUtils.formatDuration(video.duration)).append('\n')
            .append(video.width).append(" x ").append(video.height)
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.show_info)
            .setMessage(text.toString())
            .setPositiveButton(android.R.string.ok, DismissClickListener)
            .show()
    }
}

/** A bound connection to the background video service: the context that bound it and the connection. */
class ServiceBinding(val context: ContextWrapper, val connection: ServiceConnection)
