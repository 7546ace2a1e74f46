/*
 * Dialog button handler that starts saving the selected region of the editor's audio to a new
 * file. It reads the name from the dialog's filename field. A posted runnable then converts the
 * activity's start and end graph positions to frames, shows a modal spinner and hands a SaveTask
 * to a background runner. The shared errorFlag carries any failure from the task to
 * SaveCompleteRunnable.
 */
package audio.cutter.trimmed

import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.EditText
import app.ui.ids.ViewIds
import app.util.AppUtils
import com.android.newmusic.audio.cutter.AudioEditorActivity
import com.android.newmusic.audio.cutter.EditorGraph
import java.io.File
import kotlin.jvm.internal.Ref
import video.player.vqplayer.R

internal class SaveClickListener(private val activity: AudioEditorActivity, private val view: View) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {

        val filenameEdit = view.findViewById<View>(R.id.filename) as EditText
        // Handler() binds to the calling thread's looper, so the save setup runs after this click
        // callback has returned.
        Handler().post(object : Runnable {
            override fun run() {

                val name = filenameEdit.text.toString()
                try {
                    // If makeSaveFilePath returns null, the save ends silently, before any dialog
                    // appears.
                    val savePath = activity.makeSaveFilePath(name, activity.extension)
                            ?: return
                    // Positions are converted to seconds first and then to frames, so SaveTask
                    // receives frame indices.
                    val startTime = activity.findViewById<EditorGraph>(ViewIds.graphview).positionToSeconds(activity.startMs)
                    val endTime = activity.findViewById<EditorGraph>(ViewIds.graphview).positionToSeconds(activity.endMs)
                    val startFrame = activity.findViewById<EditorGraph>(ViewIds.graphview).secondsToFrames(startTime)
                    val endFrame = activity.findViewById<EditorGraph>(ViewIds.graphview).secondsToFrames(endTime)
                    activity.progressDialog = ProgressDialog(activity)
                    activity.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    activity.progressDialog!!.setTitle("Saving")
                    activity.progressDialog!!.isIndeterminate = true
                    // The dialog cannot be cancelled by the user; SaveCompleteRunnable dismisses
                    // it through activity.progressDialog.
                    activity.progressDialog!!.setCancelable(false)
                    activity.progressDialog!!.show()
                    val outFile = File(savePath)
                    val errorFlag = Ref.BooleanRef().apply { element = false }
                    val saveTask = SaveTask(activity,outFile,startFrame,endFrame,savePath,errorFlag)
                    AppUtils.runInBackground(saveTask)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
