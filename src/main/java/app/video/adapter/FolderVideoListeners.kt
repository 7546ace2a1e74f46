/*
 * Click handlers set on each video row. The thumbnail card forwards its taps and long presses to
 * the row, and the row's tap plays the adapter's current list.
 */
package app.video.adapter

import android.view.View
import app.lock.ui.VideoUtils
import com.android.newmusic.video.model.MediaWrapper

/**
 * Row listeners of FolderVideosAdapter (the search results and folder video lists).
 */

/** Tap on a row: plays the adapter's whole list, starting at this video. */
class VideoItemClickListener(
    private val itemView: View,
    private val holder: FolderVideosAdapter.VideoHolder,
    private val video: MediaWrapper
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The adapter is found through the row's RecyclerView parent, so a row not attached to a
        // list does nothing.
        val adapter = (itemView.parent as? androidx.recyclerview.widget.RecyclerView)?.adapter as? FolderVideosAdapter ?: return
        // The start index is looked up at tap time in the current list; if the video is no longer
        // there, nothing plays.
        val index = adapter.videos.indexOf(video)
        if (index < 0) return
        VideoUtils.playVideos(itemView.context, adapter.videos.map { it.path }, index, true)
    }
}

/** Long press on a row is taken and does nothing further. */
object ConsumeLongClickListener : View.OnLongClickListener {
    /**
     * Returning true marks the long press as handled.
     */
    override fun onLongClick(v: View?): Boolean = true
}

/** Tap on the thumbnail card is handled as a tap on the row. */
class MenuClickForwarder(
    private val holder: FolderVideosAdapter.VideoHolder,
    video: MediaWrapper
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemView.performClick()
    }
}

/** Long press on the thumbnail card is handled as a long press on the row. */
class LongClickForwarder(
    private val holder: FolderVideosAdapter.VideoHolder,
    video: MediaWrapper
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = holder.itemView.performLongClick()
}
