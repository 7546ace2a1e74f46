/*
 * Row click handler that resolves the row's path to Song2 entries and asks SongActions to run the
 * preview action on them.
 */
package audio.cutter.trimmed

import android.content.Context
import android.view.View
import app.config.SongActions
import app.media.model.Song2
import video.player.vqplayer.R

internal class PreviewClickListener(
        private val view: View,
        private val holder:TrackListAdapter.RowViewHolder,
        private val path: String):
        View.OnClickListener {
    override fun onClick(v: View?) {
        val context: Context = view.context
        val songs: ArrayList<Song2> = SongActions.getSongsByPaths(context, arrayOf(path))
        // The lookup uses the row view's context, but the action uses the fragment's context,
        // which requires the fragment to be attached.
        SongActions.performAction(holder.adapter.fragment.requireContext(), R.id.action_preview, songs)
    }
}
