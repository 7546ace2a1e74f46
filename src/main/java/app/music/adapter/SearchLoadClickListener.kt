/*
 * A click handler for each folder row. It records the row's position on the adapter at once, on
 * the main thread. It then runs the song query and the exclusion lookup in the background and
 * hands both results to FolderSongsAction on the main thread.
 */
package app.music.adapter

import android.view.View
import app.config.SongActions
import app.media.model.FolderItem
import app.util.AppUtils
import com.android.newmusic.db.AppDatabase

/**
 * Menu button of a folder row: loads the songs under the folder and whether the folder is
 * excluded off the main thread, then shows the folder options sheet (include or exclude).
 */
internal class SearchLoadClickListener(
    private val item: View,
    val holder: MusicFolderBrowserAdapter.FolderViewHolder,
    val query: FolderItem
) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.adapter.clickedPosition = holder.adapterPosition
        AppUtils.runInBackground {
            val context = item.context
            val songs = SongActions.queryByFolders(context, arrayOf(query.path))
            // A folder counts as excluded only when its absolute path equals a stored path
            // exactly.
            val excluded = AppDatabase.getInstance(context).excludeFolderDao().folderPaths.contains(query.path)
            AppUtils.runOnMainThread(FolderSongsAction(this, songs, excluded))
        }
    }
}
