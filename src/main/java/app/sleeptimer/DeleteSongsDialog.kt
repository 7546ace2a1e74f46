/*
 * Confirms and then deletes the songs passed under "songs". The message numbers each title and,
 * when there is more than one song, leads with a count. On confirm the songs leave the play queue
 * and their files go to a DeleteFilesAction, run through a player controller with a
 * DeleteResultHandler. A "filedel" event is posted on EventBus after 500 ms.
 */
package app.sleeptimer

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.files.action.DeleteFilesAction
import app.media.util.MediaUtils
import app.player.playback2.AppSettings
import app.storage.ops.DeleteResultHandler
import app.media.model.Song2 as Song
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.util.AppUtils
import org.greenrobot.eventbus.EventBus
import video.player.vqplayer.R
import java.io.File

class DeleteSongsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val songList = requireArguments().getParcelableArrayList<Song>("songs")
        val stringBuilder = StringBuilder()
        // For three songs the text becomes "(3 <files>)", then two blank lines, then "1. title" to
        // "3. title", each on its own line. A single song skips the count.
        if (songList != null && songList.size > 1) {
            stringBuilder.append("(").append(songList.size).append(" ")
                .append(getString(R.string.files)).append(")")
        }
        stringBuilder.appendLine()
        stringBuilder.appendLine()
        if (songList != null) {
            for (i in songList.indices) {
                stringBuilder.append((i+1).toString() + ". " + songList[i].title)
                stringBuilder.appendLine()
            }
        }
        val s = String.format(context?.getString(R.string.delete_desc)!!, stringBuilder.toString())
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(R.string.delete)
        builder.setMessage(s)
        return builder.setPositiveButton(
            R.string.delete
        ) { dialog, which ->
            val files: java.util.ArrayList<File> = arrayListOf()

            if (songList != null) {
                for (song in songList) {
                    files.add(File(song.path))
                }
            }

            // A null song list yields no files, so nothing is removed, deleted or posted.
            if (files.size > 0) {
                AppSettings.removeFromQueue(songList as ArrayList<Song>)
                val controller = MediaUtils.createPlayerController(activity)
                val handler = DeleteResultHandler(activity)
                // The first file is passed on its own, along with the full list.
                controller.run(
                    handler,
                    DeleteFilesAction(files[0], files)
                )
                AppUtils.postDelayed(500L) {
                    EventBus.getDefault().post("filedel")
                }
            }

        }.setNegativeButton(
            android.R.string.cancel
        ) { dialog: DialogInterface, id: Int -> }.create()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
