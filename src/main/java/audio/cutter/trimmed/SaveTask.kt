/*
 * Background job that writes part of the activity's loaded SoundFile to file, then opens the
 * written path again with SoundFile.create. It passes start and a length of end minus start, so
 * start 100 and end 250 gives 150 frames. Any exception sets errorFlag, and in every case it posts
 * SaveCompleteRunnable to the UI thread.
 */
package audio.cutter.trimmed

import com.android.newmusic.audio.cutter.AudioEditorActivity
import java.io.File
import kotlin.jvm.internal.Ref

class SaveTask(val activity: AudioEditorActivity, val file: File, val start: Int, val end: Int, private val path: String, val errorFlag: Ref.BooleanRef) : () -> Unit {

    override fun invoke() {
        try {
            activity.soundFile!!.writeFile(file, start, end - start)
            SoundFile.create(path, AcceptAllFilter)
        } catch (e: Exception) {
            errorFlag.element = true
        }
        activity.runOnUiThread(SaveCompleteRunnable(this))
    }
}
