/*
 * Builds the music folder list by combining a MediaStore scan with mediaSource. On the first load,
 * loadFolders reads every audio file path, gathers each parent folder and all its ancestors, and
 * stores them as mediaSource.allowedPaths; loads from reload skip that step and only rescan. The
 * result holds mediaSource's storage folders, then its folders, then its media folders.
 * folderPaths is scratch state shared by loadFolders and collectParentFolders and must be cleared
 * after each use.
 */
package app.music.viewmodels

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.FileLoader
import app.media.model.FolderItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class MusicFolderViewModel : ViewModel() {
    var excludedIds = ArrayList<Int>()
    val folders = MutableLiveData<ArrayList<FolderItem>> ()
    var mediaSource: FileLoader? = null
    private val folderPaths = java.util.ArrayList<String>()

    @AnyThread
    fun reload(context: Context) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // Passing false keeps the allowed paths from the earlier load; any failure,
                    // including a missing mediaSource, is swallowed and folders is left unchanged.
                    folders.postValue(loadFolders(context,false))
                } catch (e: Exception) {
                    //empty
                }
            }
        }
    }

    @WorkerThread
    fun loadFolders(context: Context, firstTime: Boolean): ArrayList<FolderItem> {
        // Without a mediaSource the path scan is skipped, and the scan call after this block then
        // throws on the null source.
        if (firstTime && mediaSource != null) {
            val projection1 = arrayOf(MediaStore.Audio.Media.DATA)
            val uri1 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            var c: Cursor? = null
            try {
                c = context.contentResolver?.query(uri1, projection1, null, null, null)
            } catch (e1: Exception) {
                e1.printStackTrace()
            } catch (e1: Throwable) {
                e1.printStackTrace()
            }
            var parentFolders: java.util.ArrayList<String>? = null
            // An empty or failed query leaves parentFolders null, which sets allowedPaths to null
            // below.
            if (c != null && c.moveToFirst()) {
                val allFolderParentFullPath = java.util.ArrayList<String>()
                for (i in 0 until c.count) {
                    try {
                        val f1 = File(c.getString(0))
                        val parentPath = f1.parent
                        if (parentPath != null) {
                            if (!allFolderParentFullPath.contains(parentPath)) {
                                allFolderParentFullPath.add(parentPath)
                                val listSplitted1 =
                                    collectParentFolders(parentPath)
                                for (s in listSplitted1) if (!allFolderParentFullPath.contains(s)) {
                                    allFolderParentFullPath.add(s)
                                }
                                folderPaths.clear()
                            }
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    // Advancing sits outside the try, so a bad row is skipped instead of repeated.
                    c.moveToNext()
                }
                parentFolders = allFolderParentFullPath
            }
            c?.close()
            mediaSource!!.allowedPaths = parentFolders?.let { ArrayList<String?>(it) }
        }
        val localItems = mediaSource?.scan()!!
        val newList = java.util.ArrayList<FolderItem>()
        newList.addAll(localItems.getStorageFolders())
        newList.addAll(localItems.getFolders())
        newList.addAll(localItems.getMediaFolders())
        return newList
    }

    // Collects every ancestor path of the given folder into folderPaths
    private fun collectParentFolders(parent: String): java.util.ArrayList<String> {
        // Each recursive call cuts off the last path segment and appends the prefix to the shared
        // folderPaths, until no slash remains.
        val indexLastFoundSlash = parent.lastIndexOf("/")
        if (indexLastFoundSlash != -1) {
            val newFileName = parent.substring(0, indexLastFoundSlash)
            folderPaths.add(newFileName)
            collectParentFolders(newFileName)
        }
        return folderPaths
    }
}
