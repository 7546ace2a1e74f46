/*
 * A callable task that takes the video frame at a timestamp through FFmpegMeta and saves it as a
 * full-quality JPEG in the output directory. The file is named after the current local time, so
 * two captures in the same second write to the same file. LockStore is then asked to scan the new
 * file. The task always sets VideoUtils.playbackStarted back to false, whether it succeeds or not.
 * It prints any exception and swallows it, so the caller never sees a failure.
 */
package app.lock.ui

import android.content.Context
import android.graphics.Bitmap
import app.files.LockStore
import com.admob.ads.FFmpegMeta
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

internal class ScreenshotTask(private val path: String, private val timestamp: Long, private val outputDir: File, tag: String, private val context: Context) : () -> Unit {

    override fun invoke() {
        try {
            val meta = FFmpegMeta()
            val bitmap = try {
                meta.setDataSource(path)
                meta.getPicAtTime(timestamp, 3)
            } finally {
                meta.release()
            }

            if (!outputDir.exists()) {
                outputDir.mkdirs()
            }
            val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val fileName = "IMG_$date.jpg"
            val filePath = "${outputDir.path}${File.separator}$fileName"
            val file = File(filePath)
            val outputStream: OutputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            LockStore.scanFile(context, file)
            VideoUtils.playbackStarted = false
        } catch (ex: Exception) {
            VideoUtils.playbackStarted = false
            ex.printStackTrace()
        }
    }
}
