/*
 * Main-thread follow-up to SaveTask. It shows the out-of-space message if the task set errorFlag,
 * dismisses the saving dialog and asks SongActions to scan the output file. After 700 ms it shows
 * a new TrimmedListFragment.
 */
package audio.cutter.trimmed

import android.widget.Toast
import app.config.SongActions
import app.util.AppUtils
import video.player.vqplayer.R

@Suppress("LocalVariableName")
internal class SaveCompleteRunnable(private val task: SaveTask) : Runnable {
    override fun run() {
        if (task.errorFlag.element) {
            s0.a.a.e_2.b(task.activity, task.activity.getString(R.string.no_space), Toast.LENGTH_SHORT, true).show()
        }
        task.activity.progressDialog!!.dismiss()

        SongActions.scanMediaFiles(task.activity, task.file)
        AppUtils.postDelayed(700L) {
            val dialog = TrimmedListFragment()
            AppUtils.showDialog(task.activity, dialog, "TRIMMEDFRAG")
        }
    }

}
