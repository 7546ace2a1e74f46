/*
 * Settles an ffmpeg job by its exit code. Success completes the service's task. Anything else
 * fails it, deletes the incomplete output file and shows a toast.
 */
package app.ffmpeg.exec

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.admob.ads.CmdService
import java.io.File
import video.player.vqplayer.R

/** Receives the exit code of a finished ffmpeg run and settles the service's job. */
class FfmpegCallback(val service: CmdService, val outputPath: String) {

    /**
     * Code 0 completes the job (progress 100, notification updated). Any other code (ffmpeg
     * failed or was cancelled) drops the partial output file and tells the user.
     */
    fun onFinished(code: Int) {
        // Only 0 counts as success; FfmpegTask passes -1 when the run threw.
        if (code == 0) {
            service.completeTask()
        } else {
            service.failTask()
            val out = File(outputPath)
            if (out.exists()) {
                out.delete()
            }
            // The toast is posted to the main looper, so it shows even when this runs on another
            // thread.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(service, service.getString(R.string.failed), Toast.LENGTH_LONG).show()
            }
        }
    }
}
