/*
 * On a dialog click, wraps each given folder path in a TableFolder row and inserts all of them
 * into the app database on a background coroutine. It then posts the string "filedel" on the
 * default EventBus so subscribers can refresh.
 */
package app.lock.ui

import android.content.Context
import android.content.DialogInterface
import app.data.model.TableFolder
import com.android.newmusic.db.AppDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

internal class FolderDeleteListener(private val folderPaths: Array<String?>, private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        val folders = Array(folderPaths.size) {
            // Every path must be non-null; a null entry throws here on the clicking thread, before
            // anything is written.
            TableFolder(folderPaths[it]!!)
        }
        GlobalScope.launch {
            AppDatabase.getInstance(context).folderDao()?.apply {
                insert(*folders)
            }
            EventBus.getDefault().post("filedel")
        }
    }
}
