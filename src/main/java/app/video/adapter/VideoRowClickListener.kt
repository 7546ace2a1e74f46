/*
 * Handles a tap on a VideoListAdapter row: in selection mode it toggles the row, otherwise it
 * plays the adapter's whole video list starting from the tapped entry.
 */
package app.video.adapter

import android.view.View
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.MediaWrapper

class VideoRowClickListener
    (
    private val itemView: View,
    private val holder: VideoListAdapter.VideoViewHolder,
    video: MediaWrapper
) :
    android.view.View.OnClickListener {
    override fun onClick(item: android.view.View?) {
        // -1 means the holder currently has no adapter position, so the tap is ignored.
        if (holder.adapterPosition == -1) {
                return
            }
            if (holder.outer.actionMode != null) {
                // A false result means the row was deselected, so select-all no longer holds and
                // the action mode is invalidated.
                if (!holder.outer.toggleSelection(
                        holder.adapterPosition
                    )
                ) {
                    if (holder.outer.allSelected) {
                        holder.outer.allSelected = false
                        if (holder.outer.actionMode != null) {
                            holder.outer.actionMode!!.invalidate()
                        }
                    }
                }
            } else {
                val context = itemView.context
                // Subtracting rowAdjustment turns the adapter position into an index into videos.
                VideoUtils.instance.playVideos(
                    context,
                    holder.outer.videos.map { it.path },
                    holder.adapterPosition - holder.outer.rowAdjustment,
                    true
                )
            }

        }

}
