package app.music.adapter

import android.view.View
import app.db.table.FolderEntry
import com.android.newmusic.db.AppDatabase

/**
 * Button to delete the row's folder entry from the database.
 */
class DeleteRowClickListener(
        val view: View,
        val folder: FolderEntry?
) : View.OnClickListener {
    /**
     * A row with no folder entry does nothing, and the delete runs on the thread that handles the
     * click.
     */
    override fun onClick(v: View) {
        val folder = this.folder
        if (folder != null) {
            AppDatabase.getInstance(view.context).excludeFolderDao().deleteById(folder.folderId)
        }
    }
}
