/*
 * Shows MediaWrapper videos as cards through ListAdapter, whose DiffUtil callback compares
 * submitted lists: items match by hashCode, and their contents by path. Each bind fills in the
 * title, duration and thumbnail. It also attaches separate click and long-click listeners to the
 * inner card and to the whole row.
 */
package app.playlist.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.VideoUtils
import app.media.thumb.VideoInfoLoader
import app.ui.ids.ViewIds
import app.util.formatDuration
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.MediaWrapper
import com.google.android.material.card.MaterialCardView
import video.player.vqplayer.R

class VideoCardAdapter() :
    ListAdapter<MediaWrapper, VideoCardAdapter.VideoCardViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<MediaWrapper>() {
            override fun areItemsTheSame(
                oldItem: MediaWrapper,
                newItem: MediaWrapper
            ): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }

            override fun areContentsTheSame(
                oldItem: MediaWrapper,
                newItem: MediaWrapper
            ): Boolean {
                // Only the path is compared, so a changed title or duration with the same path
                // does not rebind the card.
                return oldItem.path == newItem.path
            }
        }
    }



    class VideoCardViewHolder(view: View, val adapter: VideoCardAdapter) :
        RecyclerView.ViewHolder(view)


    override fun onBindViewHolder(holder: VideoCardViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        view.findViewById<TextView>(ViewIds.txt_title).text = item.title
        /**
         * A duration of 0 or less is treated as unknown. The text is cleared so a recycled card
         * shows no earlier value, and VideoInfoLoader fills the AsynchTextView later from the file
         * at item.path.
         */
        if (item.duration > 0L) {
            view.findViewById<AsynchTextView>(ViewIds.txt_dur).text =
                formatDuration(item.duration)
        } else {
            view.findViewById<AsynchTextView>(ViewIds.txt_dur).text = ""
            val loader = VideoInfoLoader.getInstance()
            // A null loader instance leaves the duration blank.
            if (loader != null) {
                loader.loadVideoInfo(
                    view.getContext().getResources(),
                    item.path,
                    view.findViewById<AsynchTextView>(ViewIds.txt_dur), null
                )
            }
        }

        /**
         * The thumbnail is loaded from the item's uri, while the duration loader uses its path.
         */
        VideoUtils.instance.loadThumbnail(
            view.context, view.findViewById<ImageView>(ViewIds.img_thumb), item.uri
        )
        /**
         * The card's listeners receive this item; the row's own listeners get only the view.
         */
        view.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(
            VideoLongClickListener(view, item)
        )
        view.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(
            PlaylistItemClickListener(view, holder, item)
        )
        view.setOnClickListener(ThumbCardClickListener(view))
        view.setOnLongClickListener(CardLongClickListener(view))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoCardViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_video_card_new, parent, false)
        val holder = VideoCardViewHolder(view, this)
        return holder
    }


}
