/*
 * Forwards a click on the view it listens to as a performClick on the holder's whole row view.
 */
package app.video.adapter

import android.view.View
import com.android.newmusic.video.model.MediaWrapper

class ClickForwarder(
    private val holder: VideoListAdapter.VideoViewHolder,
    video: MediaWrapper
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemView.performClick()
    }
}
