/*
 * Holds the readable audio files in the editor's save directory and refreshes them off the main
 * thread. load and reload each launch the same scan on the IO dispatcher and post the result to
 * trimmedFiles, which the fragment observes.
 */
package audio.cutter.trimmed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.MediaUtils
import com.android.newmusic.audio.cutter.AudioEditorActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MusicTrimmedFragViewModel : ViewModel() {

    /**
     * This stays null until the first scan posts a list, and the fragment checks for that null to
     * decide whether to call load.
     */
    val trimmedFiles = MutableLiveData<ArrayList<String>>()

    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            trimmedFiles.postValue(scanFiles())
        }
    }

    fun reload() {
        viewModelScope.launch(Dispatchers.IO) {
            trimmedFiles.postValue(scanFiles())
        }
    }

    fun scanFiles(): ArrayList<String> {
        val trimmedFiles = ArrayList<String>(27)
        try {
            // If listFiles returns null, the assignment throws, and the catch below makes
            // scanFiles return an empty list.
            val files: Array<File> = AudioEditorActivity.SaveDirectory.listFiles()

            if (files.isEmpty()) {
                return trimmedFiles
            }
            if (files.size > 1) {
                files.sortWith(NewestFirstComparator())
            }
            val fileIterator = files.iterator()
            while (fileIterator.hasNext()) {
                val f = fileIterator.next()
                // Unreadable entries and subdirectories are skipped. Only names that MediaUtils
                // accepts as audio are kept, and they stay in newest-first order.
                if (!f.canRead() ||
                        f.isDirectory) {
                    continue
                }
                val name = f.name
                if (MediaUtils.isAudioFile(name)) {
                    trimmedFiles.add(f.absolutePath)
                }
            }
        } catch (e: Exception) {
            // On any failure, scanFiles still returns whatever paths were collected before the
            // exception.
            e.printStackTrace()
        }

        return trimmedFiles
    }
}
