/*
 * Binds a list of MediaWrapper videos to rows showing title, duration, resolution, file size, a
 * new-file marker, a selection marker and a thumbnail. Duration and resolution come from the
 * shared details map keyed by the path's hashCode. When no entry exists, VideoInfoLoader is asked
 * to fill the two text views instead. Selection state lives in selectedPositions, which is read by
 * adapter position. Every row uses the same view type and layout, and click handling goes to
 * listener objects created on each bind.
 */
package app.video.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.VideoUtils
import app.media.thumb.VideoInfoLoader
import app.ui.ids.ViewIds
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.text.DecimalFormat
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import video.player.vqplayer.R

/**
 * selectedPositions and details come from the caller and are only read here, never modified.
 */
class FolderVideosAdapter(context: Context, val selectedPositions: ArrayList<Int>, val details: HashMap<Int, videodet>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {


    val VIEW_TYPE_VIDEO = 1

    var videos = ArrayList<MediaWrapper>()
    /**
     * Computed once from VideoUtils.getMillisDaysAgo(3); rows whose lastModified is later than
     * this show the new marker.
     */
    var newThreshold = VideoUtils.instance.getMillisDaysAgo(3)


    override fun getItemCount(): Int {
        return videos.size

    }

    /**
     * Every position reports VIEW_TYPE_VIDEO, so the type check in onBindViewHolder always passes.
     */
    override fun getItemViewType(position: Int): Int {

        return VIEW_TYPE_VIDEO
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == VIEW_TYPE_VIDEO) {
            val holder = viewHolder as VideoHolder
            val video = videos[position]
            val item = holder.itemView
            var txt = item.findViewById<TextView>(ViewIds.txt_title)
            txt.text = video.title
            var resolutionStr = ""
            var durationStr = ""
            // details is keyed by the path's hashCode, so two paths with equal hashes share one
            // entry.
            val hs = video.path.hashCode()
            val videodet = details[hs]
            if (videodet != null) {
                // Resolution is shown as width x height, e.g. "1920 x 1080".
                durationStr = app.media.util.MediaUtils.formatDuration(videodet.dur.toLong())

                resolutionStr = videodet.width.toString() + " x " + videodet.height

                item.findViewById<AsynchTextView>(ViewIds.txt_dur).text = durationStr
                item.findViewById<AsynchTextView>(ViewIds.txt_reso).text = resolutionStr
            } else {
                // Handle default values if videodet is null
                item.findViewById<AsynchTextView>(ViewIds.txt_dur).text = ""
                item.findViewById<AsynchTextView>(ViewIds.txt_reso).text = ""
                // The text views were blanked just above so a recycled row does not keep the
                // previous video's values; if getInstance returns null they stay empty.
                val loader = VideoInfoLoader.getInstance()
                if (loader != null) {

                    loader.loadVideoInfo(
                        item.context.resources,
                        video.path,

                        item.findViewById<AsynchTextView>(ViewIds.txt_dur),

                        item.findViewById<AsynchTextView>(ViewIds.txt_reso)
                    )
                }

            }
            txt = item.findViewById<TextView>(ViewIds.txt_size)

            val sizeInBytes = video.size
            var str = ""
            // The unit comes from the base-1024 logarithm of the size. For example, 1,572,864
            // bytes gives about 2.06, which floors to 2, so the size is divided by 1024^2 and
            // shown as "1.5 MB". A size of 0 or less leaves the text empty.
            if (sizeInBytes > 0) {
                val units = arrayOf<String?>("B", "KB", "MB", "GB", "TB")
                val digitGroups = floor(log10(sizeInBytes.toDouble())/ log10(1024.0))
                val decimalFormat = DecimalFormat("#,##0.#")
                str =decimalFormat.format(sizeInBytes.toDouble()/ 1024.0.pow(digitGroups)) + " " + units[digitGroups.toInt()]



            }
            txt.text = str

            // Selection is looked up by the holder's adapter position, not by the bound position
            // argument.
            val selected = selectedPositions.contains(holder.getAdapterPosition())


            item.findViewById<ImageView>(ViewIds.img_new)
                .setVisibility(if (video.lastModified > newThreshold) View.VISIBLE else View.INVISIBLE)
            item.findViewById<ImageView>(ViewIds.img_selection).setVisibility(if (selected) View.VISIBLE else View.INVISIBLE)
            // Use VideoUtils to load thumbnail
            VideoUtils.instance.loadThumbnail(item.context, item.findViewById<ImageView>(ViewIds.img_thumb), video.uri)


            // The menu button, the row and the card each get fresh listener instances on every
            // bind, built from this holder and video.
            item.findViewById<ImageButton>(ViewIds.img_menu)
                .setOnClickListener(VideoLongClickListener(item, holder, video))


            item.setOnClickListener(VideoItemClickListener(item, holder, video))

            item.setOnLongClickListener(ConsumeLongClickListener)

            item.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(MenuClickForwarder(holder, video))
            item.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(LongClickForwarder(holder, video))
        }
    }

    /**
     * Both branches inflate row_video_item into a VideoHolder, so the result does not depend on
     * viewType.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val holder: VideoHolder
        if (viewType == VIEW_TYPE_VIDEO) {
            val v = inflater.inflate(R.layout.row_video_item, viewGroup, false)
            holder = VideoHolder(v)
        } else {
            val v = inflater.inflate(R.layout.row_video_item, viewGroup, false)
            holder = VideoHolder(v)
        }
        return holder
    }

    /**
     * An empty string gives the fast-scroll bubble no section text for any position.
     */
    override fun getSectionName(position: Int): String {
        return ""
    }

    inner class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
