/*
 * Opens a popup menu for one trimmed-file row and passes the chosen item to SongActions. On click
 * it inflates the editor-list menu, anchored to the tapped view. Each selection looks up Song2
 * entries for the row's single path and hands the menu item id to SongActions.performAction.
 */
package audio.cutter.trimmed

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.config.SongActions
import app.media.model.Song2
import video.player.vqplayer.R

internal class MenuClickListener(
    private val view: View,
    private val holder:TrackListAdapter.RowViewHolder,
    private val path: String):
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Needs a non-null anchor view and an attached fragment, because requireContext throws
        // otherwise.
        val popupMenu = PopupMenu(holder.adapter.fragment.requireContext(), v!!)
        popupMenu.menuInflater.inflate(R.menu.menu_mp3_editor_list, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                val context: Context = view.context
                val songs: ArrayList<Song2> = SongActions.getSongsByPaths(context, arrayOf(path))
                val fragmentContext: Context = holder.adapter.fragment.requireContext()

                SongActions.performAction(fragmentContext, item!!.itemId, songs)
                return true
            }
        })
        popupMenu.show()
    }
}
