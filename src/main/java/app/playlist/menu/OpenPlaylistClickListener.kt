/*
 * Opens the create-playlist dialog on the adapter's activity, passing null as its second argument.
 */
package app.playlist.menu

import android.view.View
import app.playlist.data.PlaylistManager

class OpenPlaylistClickListener(val holder:PlaylistVideoAdapter.CreatePlaylistViewHolder):View.OnClickListener{
    override fun onClick(view: View?) {
        PlaylistManager.showCreatePlaylistDialog(holder.adapter.activity, null)
    }
}
