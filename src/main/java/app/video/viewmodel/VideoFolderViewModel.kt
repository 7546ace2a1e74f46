/*
 * Scans folders through folderSource, looks up the duration, width and height of the found items
 * in MediaStore, and publishes the items through folders. Details go into the shared details map,
 * keyed by the path's hash. They are filled before the list is posted, so observers reacting to
 * folders can already read them. folderSource has to be set before reload; otherwise an empty list
 * is posted.
 */
package app.video.viewmodel

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.FileLoader
import app.media.model.FolderItem
import com.android.newmusic.video.model.videodet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections

class VideoFolderViewModel : ViewModel() {
    var selectedIds: ArrayList<Int>
    internal var folderSource: FileLoader? = null
    internal val folders: MutableLiveData<ArrayList<FolderItem>> = MutableLiveData<ArrayList<FolderItem>>()
    /**
     * Keyed by String.hashCode of the item path; entries are added or overwritten but never
     * removed, so they persist across reloads.
     */
    internal val details: HashMap<Int, videodet> = HashMap<Int, videodet>()

    init {
        selectedIds = ArrayList<Int>()
    }

    fun collectVideos(context: Context): ArrayList<FolderItem> {
        // With no folderSource or a null scan result the list stays empty; otherwise folders come
        // first, then disks, then files.
        val c = folderSource?.scan()
        val retval = ArrayList<FolderItem>()
        c?.let {
            retval.addAll(it.folders)
            retval.addAll(it.disks)
            retval.addAll(it.files)
        }
        return retval
    }

    fun reload(ctx: Context, isModelGrid: Boolean = false) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val list = collectVideos(ctx)
                    fillVideoDetails(this@VideoFolderViewModel, ctx, list)
                    // Posted only after fillVideoDetails returns; an exception from the scan skips
                    // the post entirely.
                    folders.postValue(list)
                } catch (e: Exception) {
                }
            }
        }
    }

    companion object {
        internal fun fillVideoDetails(vf: VideoFolderViewModel, ctx: Context, list: ArrayList<FolderItem>) {
            try {
                val paths = ArrayList<String>()
                for (f in list) {
                    // Hidden items are left out of the query, so they never get a details entry.
                    if (!f.file.isHidden) {
                        paths.add(f.path)
                    }
                }
                if (paths.size >= 1) {
                    val selectionArgs = paths.toTypedArray()
                    if (selectionArgs.isNotEmpty()) {
                        // One "?" placeholder per path
                        val selection = "_data IN (" + TextUtils.join(",", Collections.nCopies(selectionArgs.size, "?")) + ")"
                        // For three paths the selection is "_data IN (?,?,?)", matched against
                        // those three paths as arguments.
                        val cursor: Cursor? = ctx.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf("_data", "duration", "width", "height"), selection, selectionArgs, null)
                        cursor?.let {
                            if (it.moveToFirst()) {
                                val total = it.count
                                val dcol = it.getColumnIndex("duration")
                                val hcol = it.getColumnIndex("height")
                                val wcol = it.getColumnIndex("width")
                                for (i in 0 until total) {
                                    val data = it.getString(it.getColumnIndex("_data")).hashCode()
                                    val dur = it.getString(dcol)
                                    val h = it.getString(hcol)
                                    val w = it.getString(wcol)
                                    // A row lacking any of the three values adds no entry; the
                                    // values are kept as the strings the cursor returns.
                                    if (dur != null && h != null && w != null) vf.details[data] = videodet(dur, w, h)
                                    it.moveToNext()
                                }
                            }
                            it.close()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
