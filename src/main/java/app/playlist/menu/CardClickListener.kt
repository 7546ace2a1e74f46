/*
 * Forwards a click on the card view to the row's item view, so the row's own click listener
 * handles it.
 */
package app.playlist.menu

import android.view.View
import com.android.newmusic.video.model.MediaWrapper

class CardClickListener(val holder: VideoFolderAdapter.VideoViewHolder, mediaWrapper: MediaWrapper) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.itemView.performClick()
    }
}
