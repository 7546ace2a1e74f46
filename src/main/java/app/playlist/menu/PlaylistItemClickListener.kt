/*
 * Plays every path in the row's adapter list, starting at the tapped row's position.
 */
package app.playlist.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.MediaWrapper

class PlaylistItemClickListener(
    private val view: View,
    private val row: VideoCardAdapter.VideoCardViewHolder,
    wrapper: MediaWrapper
) : View.OnClickListener {

    override fun onClick(v: View) {
        // NO_POSITION means the row is being removed or is not bound yet, so the tap is ignored.
        if (row.adapterPosition != RecyclerView.NO_POSITION) {
            VideoUtils.playVideos(
                view.context,
                row.adapter.currentList.map { it.path },
                row.adapterPosition,
                true
            )
        }
    }
}
