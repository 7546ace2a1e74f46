/*
 * Handles a tap on a video row. While an action mode is open it toggles the row's selection;
 * otherwise it plays the adapter's whole video list, starting at the tapped video.
 */
package app.playlist.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.MediaWrapper

class ItemClickListener2(val view: View, val holder: VideoFolderAdapter.VideoViewHolder, mo: MediaWrapper) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            val holderAdapter = holder.getAdapter()
            if (holderAdapter.actionMode != null) {
                val selection = holderAdapter.toggleSelection(holder.adapterPosition)
                // Deselecting any row ends select-all, and invalidating the action mode lets
                // onPrepareActionMode uncheck its checkbox.
                if (!selection && holderAdapter.selectAll) {
                    holderAdapter.selectAll = false
                    holderAdapter.actionMode?.invalidate()
                }
            } else {
                // Adapter position minus rowAdjustment gives the video index, e.g. position 2 with
                // rowAdjustment 2 starts at videos[0].
                VideoUtils.instance.playVideos(view.context!!, holderAdapter.videos.map { it.path }, holder.adapterPosition - holderAdapter.rowAdjustment, true)
            }
        }
    }
}
