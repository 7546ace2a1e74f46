/*
 * Wraps one ffmpeg run in a Runnable for a worker thread. The exit code, or -1 if the run threw,
 * reaches the callback on the main thread. After the callback, the service's running flag is
 * cleared and the event is posted, in that order and on that same thread.
 */
package app.ffmpeg.exec

import android.os.Handler
import android.os.Looper
import org.greenrobot.eventbus.EventBus

/**
 * The job a worker thread runs: ffmpeg, then, on the main thread, the callback; the service's running
 * flag is cleared at the end whatever the outcome, and "ffmpeg_excte" is posted on EventBus.
 */
class FfmpegTask(val command: FfmpegCommand, val callback: FfmpegCallback) {

    @JvmField
    val runnable: Runnable = Runnable {
        val code = try {
            command.execute()
        } catch (e: Throwable) {
            // A missing native library or a crash in it counts as a failed run.
            e.printStackTrace()
            -1
        }
        // Settled on the main thread, where the service refreshes its notification: no refresh can
        // then come after the job has taken the notification away.
        Handler(Looper.getMainLooper()).post {
            callback.onFinished(code)
            // Cleared only after onFinished, so the service is never idle before the result is
            // recorded.
            callback.service.running = false
            EventBus.getDefault().post("ffmpeg_excte")
        }
    }
}
