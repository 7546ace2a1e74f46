/*
 * A RecyclerView adapter that binds each MediaWrapper to a row_video_item view. It sets the title,
 * uses bindVideoInfo with the shared details map for the info line, and loads the thumbnail
 * through VideoUtils. The selection and new badges are always hidden. A tap plays every listed
 * path starting at the tapped row, and the overflow menu sends the menu item id to
 * VideoUtils.handleItemAction for that one video.
 */
package app.trimmed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.VideoUtils
import app.ui.ids.ViewIds
import app.video.adapter.bindVideoInfo
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import video.player.vqplayer.R

/**
 * The trimmed videos list (AudioCutterListFragment): one row per output file with its thumbnail,
 * duration, resolution and size. A tap plays the list from that file; the row menu runs the video
 * actions on it. details is keyed by the hashCode of a video's path.
 */
class TrimmedVideoAdapter(
    private val activity: AppCompatActivity,
    private val details: HashMap<Int, videodet>
) : RecyclerView.Adapter<TrimmedVideoAdapter.TrimmedHolder>() {

    private var items: ArrayList<MediaWrapper> = ArrayList()

    fun setItems(list: ArrayList<MediaWrapper>?) {
        // A null list becomes an empty one, so getItemCount never has to handle null. The
        // RecyclerView is not notified here.
        items = list ?: ArrayList()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TrimmedHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_video_item, parent, false))

    override fun onBindViewHolder(holder: TrimmedHolder, position: Int) {
        val video = items[position]
        val row = holder.itemView
        row.findViewById<TextView>(ViewIds.txt_title)!!.text = video.title
        bindVideoInfo(row, video, details)
        row.findViewById<ImageView>(ViewIds.img_selection)!!.visibility = View.INVISIBLE
        row.findViewById<ImageView>(ViewIds.img_new)!!.visibility = View.INVISIBLE
        // The thumbnail is loaded from the video's uri.
        VideoUtils.instance.loadThumbnail(activity, row.findViewById<ImageView>(ViewIds.img_thumb)!!, video.uri)
        row.setOnClickListener {
            // The position is read at click time, not at bind time, so a row that has moved still
            // plays the right entry. Clicks during a removal (NO_POSITION) are ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) VideoUtils.playVideos(activity, items.map { it.path }, index, false)
        }
        // A tap on the card is forwarded to the row, so both behave the same way.
        row.findViewById<View>(ViewIds.img_card)!!.setOnClickListener { row.performClick() }
        row.findViewById<ImageButton>(ViewIds.img_menu)!!.setOnClickListener { anchor ->
            val popup = PopupMenu(anchor.context, anchor)
            popup.menuInflater.inflate(R.menu.video_context_list, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                VideoUtils.instance.handleItemAction(activity, item.itemId, 0, arrayListOf(video.path))
                true
            }
            popup.show()
        }
    }

    class TrimmedHolder(view: View) : RecyclerView.ViewHolder(view)
}
