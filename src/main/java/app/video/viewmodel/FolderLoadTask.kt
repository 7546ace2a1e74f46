/*
 * Builds the video folder list for VideoFolderViewModel2 on the IO dispatcher and publishes it
 * through the view model's LiveData. While the load_vid_mediastore setting is still true, it first
 * queries MediaStore for one row per video bucket. Each row becomes a Folder holding the parent
 * path, the bucket's video count, a recent flag, the date taken and one file's size. That list is
 * saved and shown, the setting is cleared, and the task waits a second. Every call then builds the
 * regular list (optional recent videos, an optional last-played entry whose file still exists,
 * then the folders from VideoUtils.getVideoFolders), saves it unlocked, posts it and sets loading
 * to false.
 */
package app.video.viewmodel

import android.content.Context
import android.provider.MediaStore
import app.config.PreferenceUtils
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.Folder
import com.android.newmusic.video.model.Foldertype
import com.android.newmusic.video.model.MediaWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File

class FolderLoadTask(
    private val viewModel: VideoFolderViewModel2,
    private val context: Context
) {

    /**
     * The whole body runs on the IO dispatcher, and the caller suspends until both the optional
     * scan and the regular load are done.
     */
    suspend operator fun invoke() = withContext(Dispatchers.IO) {

        val pref = PreferenceUtils.getInstance(context)

        // This is queried once and reused by both the scan list and the regular list; when the
        // show-new-videos preference is off it is null and no type 5 entry is added.
        val recentList: ArrayList<MediaWrapper>? =
            if (pref.preferences.getBoolean("key_shownewvid", false)) {
                VideoUtils.queryVideos(context, 10)
            } else null

        val settings = SettingsStore.getInstance(context)

        // One-time scan of the MediaStore buckets; the flag is cleared afterwards
        if (settings.preferences.getBoolean("load_vid_mediastore", true)) {

            val folders = ArrayList<Foldertype>()

            recentList?.let {
                folders.add(Foldertype(5, it))
            }

            val mediaList = ArrayList<Folder?>()

            val projection = arrayOf(
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA
            )

            val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            // The selection smuggles a GROUP BY into the query so each bucket yields one row
            var cursor = try {
                // The safe call gives null when there is no content resolver, and any thrown error
                // is printed and also leaves the cursor null, so the scan then adds no folders.
                context.contentResolver?.query(
                    uri,
                    projection,
                    "1) GROUP BY 1,(2",
                    null,
                    "${MediaStore.Video.Media.BUCKET_DISPLAY_NAME} COLLATE NOCASE"
                )
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }

            try {
                cursor?.use {
                    if (it.moveToFirst()) {
                        val nameIdx = it.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                        val dateIdx = it.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)
                        val dataIdx = it.getColumnIndex(MediaStore.Video.Media.DATA)
                        val idIdx = it.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)

                        do {
                            val name = it.getString(nameIdx)
                            val taken = it.getLong(dateIdx)
                            val dataPath = it.getString(dataIdx)
                            val bucketId = it.getString(idIdx)

                            // Rows with a null or empty bucket display name are skipped entirely.
                            if (!name.isNullOrEmpty()) {
                                var size = 0L
                                val folderPath = try {
                                    val file = File(dataPath)
                                    if (file.exists()) {
                                        // Only this one row's file is measured, so size is a
                                        // single file's length, not the folder total, and stays 0
                                        // when the file does not exist.
                                        size = file.length()
                                    }
                                    File(dataPath).parent
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }

                                mediaList.add(
                                    Folder(
                                        folderPath!!,
                                        VideoUtils.countVideosInBucket(context, bucketId),
                                        VideoUtils.hasRecentVideos(context, bucketId),
                                        taken,
                                        size
                                    )
                                )
                            }
                        } while (it.moveToNext())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mediaList.forEach { folder ->
                folders.add(Foldertype(2, folder))
            }

            // commit() writes the flag synchronously before the folders are saved, so later calls
            // skip this scan branch.
            settings.preferences.edit().putBoolean("load_vid_mediastore", false).commit()

            SettingsStore.getInstance(context).saveFolders(folders, isLocked = false)

            // value may only be set on the main thread, hence the switch; the regular load below
            // later posts its own list, which replaces this one.
            withContext(Dispatchers.Main) {
                viewModel.folders.value = folders
            }
            // Keeps the scan result as the current value for one second before the regular list is
            // built and posted.
            delay(1_000)
        }

        // Load normal folders
        val list = ArrayList<Foldertype>()

        recentList?.let {
            list.add(Foldertype(5, it))
        }

        if (pref.isLastPlayedEnabled()) {
            val lastPlayed = SettingsStore.getInstance(context).lastPlayed
            if (lastPlayed != null && File(lastPlayed.path).exists()) {
                list.add(Foldertype(4, lastPlayed))
            }
        }

        list.addAll(VideoUtils.getVideoFolders(context, locked = false))

        SettingsStore.getInstance(context)
            .saveFolders(list, isLocked = false)

        // postValue is used because this still runs on the IO dispatcher rather than the main
        // thread.
        viewModel.folders.postValue(list)
        viewModel.loading.postValue(false)
    }
}
