package app.ffmpeg.exec

import org.greenrobot.eventbus.EventBus

/**
 * The job a worker thread runs: ffmpeg, then the callback; the service's running flag is cleared
 * at the end whatever the outcome, and "ffmpeg_excte" is posted on EventBus.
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
        callback.onFinished(code)
        callback.service.running = false
        EventBus.getDefault().post("ffmpeg_excte")
    }
}
