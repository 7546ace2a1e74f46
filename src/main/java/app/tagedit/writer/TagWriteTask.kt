/*
 * Writes edited tag fields and optional new artwork into an audio file with jaudiotagger, then
 * asks the media scanner to rescan that path. The view model supplies the artwork file and
 * receives the outcome through finished: false if reading or committing the file fails, true once
 * the scan callback fires. Errors on a single field or on the artwork are printed and skipped, so
 * the rest of the edit is still committed.
 */
package app.tagedit.writer

import android.content.Context
import android.media.MediaScannerConnection
import app.media.model.Song2
import app.util.AppUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jaudiotagger.tag.FieldKey
import org.jaudiotagger.tag.TagOptionSingleton
import org.jaudiotagger.tag.images.AndroidArtwork
import org.jaudiotagger.tag.images.Artwork
import app.media.util.MediaUtils
import org.greenrobot.eventbus.EventBus
import org.jaudiotagger.audio.AudioFileIO

class TagWriteTask(private val viewModel: TagEditViewModel, private val item: Song2, private val tags: Map<FieldKey?, String?>?, private val context: Context) {
    suspend fun run(scope: CoroutineScope) {
        // Read once, so the tag write and the later album-art deletion both see the same artwork
        // choice.
        val newArtwork = viewModel.artworkFile

        try {
            try {
                val f = AudioFileIO.read(File(item.filePath))

                val tag = f.getTagOrCreateDefault()
                f.setTag(tag)
                TagOptionSingleton.getInstance().isAndroid = true
                tags?.forEach {
                    // Null values leave their field unchanged, and each field is guarded on its
                    // own so one rejected key does not stop the others.
                    if (it.value != null) {
                        try {
                            AppUtils.log(scope, "set key ${it.key} , set value ${it.value}")
                            tag.setField(it.key, it.value)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                if (newArtwork != null) {
                    try {
                        val artwork: Artwork = AndroidArtwork()
                        AppUtils.log(scope, "path ${newArtwork.absolutePath}")
                        artwork.setFromFile(newArtwork)
                        try {
                            // Existing artwork is removed first so the new image replaces it.
                            if (tag.artworkList != null) {
                                tag.deleteArtworkField()
                            }
                            tag.setField(artwork)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                f.commit()
            } catch (e: Exception) {
                e.printStackTrace()
                // Returning here skips the album-art deletion and the scan.
                viewModel.finished.postValue(false)
                return
            }
            // Runs only after the file was written.
            if (newArtwork != null) {
                // A negative resId means no deletion is attempted.
                if (item.resId > -1) {
                    MediaUtils.deleteAlbumArt(context, item.resId.toLong())
                }
            }
            val songPath = item.filePath

            withContext(Dispatchers.Main) {
                MediaScannerConnection.scanFile(context, arrayOf(songPath), null) { path, uri ->
                    viewModel.finished.postValue(true)

                    EventBus.getDefault().post("filedel")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
