package app.ffmpeg.exec

import com.admob.ads.FfCmd

/** One ffmpeg command line (without the program name), its output file and the bridge that runs it. */
class FfmpegCommand(val args: List<String>, val outputPath: String, val ffCmd: FfCmd) {

    /** Runs ffmpeg in the calling thread and returns its exit code, 0 on success. */
    fun execute(): Int = ffCmd.run(args.toTypedArray())
}
