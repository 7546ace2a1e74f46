/*
 * Binds a locked folder's videos into a RecyclerView with a header at position 0, so every video
 * sits one position below its list index. Each row shows cached or background-loaded details, a
 * thumbnail, a selection mark and a popup menu. Selection is kept as adapter positions in
 * selectedIds. Row toggles or the action mode's select-all checkbox fill it, action items read it,
 * and it is emptied when the action mode ends.
 */
package app.video.adapter

import unnamed.DelayedLongClickListener
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.VideoUtils
import app.media.thumb.VideoInfoLoader
import app.ui.ids.ViewIds
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R

/**
 * Fills a video row's duration and resolution (from details, keyed by the hashCode of the path, or
 * else read in the background) and its size.
 */
internal fun bindVideoInfo(row: View, video: MediaWrapper, details: HashMap<Int, videodet>) {
    // The row layout must hold these views; a missing one throws at the !!.
    val durView = row.findViewById<AsynchTextView>(ViewIds.txt_dur)!!
    val resoView = row.findViewById<AsynchTextView>(ViewIds.txt_reso)!!
    val info = details[video.path.hashCode()]
    if (info != null) {
        durView.text = app.media.util.MediaUtils.formatDuration(info.dur.toLong())
        resoView.text = info.width + " x " + info.height
    } else {
        // Blanking first keeps a recycled row from showing the previous video's values while the
        // loader works.
        durView.text = ""
        resoView.text = ""
        VideoInfoLoader.getInstance()?.loadVideoInfo(row.resources, video.path, durView, resoView)
    }
    // A size of zero or less shows as empty text.
    row.findViewById<TextView>(ViewIds.txt_size)!!.text =
        if (video.size > 0) android.text.format.Formatter.formatShortFileSize(row.context, video.size) else ""
}

/**
 * Videos of one locked folder (VideoDetailsFragment): a header row with the folder title and the
 * count, then one row per video. selectedIds holds adapter positions; videoDetails is keyed by the
 * hashCode of a video's path.
 */
class VideoListAdapter(
    @JvmField val activity: AppCompatActivity,
    val selectedIds: ArrayList<Int>,
    val videoDetails: HashMap<Int, videodet>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    var videos: ArrayList<MediaWrapper> = ArrayList()
    var title: String = ""
    @JvmField var actionMode: ActionMode? = null
    /**
     * Mirrors the select-all checkbox and is read back each time the action mode is prepared.
     */
    var allSelected = false
    /** Rows before the first video: the header. */
    val rowAdjustment = 1
    private val headerViewType = 3
    private val videoViewType = 1

    /**
     * Only position 0 is the header; every other position is a video.
     */
    override fun getItemViewType(position: Int) = if (position == 0) headerViewType else videoViewType

    /**
     * There is one row more than there are videos, for the header; an empty list still shows the
     * header with a count of 0.
     */
    override fun getItemCount() = videos.size + rowAdjustment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == headerViewType)
            HeaderViewHolder(inflater.inflate(R.layout.layout_music_details_header, parent, false))
        else VideoViewHolder(inflater.inflate(R.layout.row_video_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder.itemView
        if (holder is HeaderViewHolder) {
            item.findViewById<TextView>(ViewIds.txt_title)!!.text = title
            item.findViewById<TextView>(ViewIds.txt_subtitle)!!.text =
                videos.size.toString() + " " + activity.getString(R.string.video)
            return
        }
        holder as VideoViewHolder
        // Position 1 maps to videos[0] because the header takes position 0.
        val video = videos[position - rowAdjustment]
        // Hidden (locked) files keep their name Base64-URL encoded with the ".@__@" marker.
        item.findViewById<TextView>(ViewIds.txt_title)!!.text =
            if (video.title.endsWith(".@__@")) app.config.MediaUtils.decodeBase64Url(video.title.removeSuffix(".@__@")) else video.title
        bindVideoInfo(item, video, videoDetails)
        // The selection mark follows adapterPosition, the same positions that toggleSelection and
        // select-all store.
        item.findViewById<ImageView>(ViewIds.img_selection)!!.visibility =
            if (selectedIds.contains(holder.adapterPosition)) View.VISIBLE else View.INVISIBLE
        VideoUtils.instance.loadThumbnail(item.context, item.findViewById<ImageView>(ViewIds.img_thumb)!!, video.uri)
        // Listeners are set anew on every bind so they capture this holder and video, not those of
        // a recycled row.
        item.setOnClickListener(VideoRowClickListener(item, holder, video))
        item.setOnLongClickListener(DelayedLongClickListener(0, holder, video))
        item.findViewById<MaterialCardView>(ViewIds.img_card)!!.setOnClickListener(ClickForwarder(holder, video))
        item.findViewById<MaterialCardView>(ViewIds.img_card)!!.setOnLongClickListener(DelayedLongClickListener(1, holder, video))
        item.findViewById<ImageButton>(ViewIds.img_menu)!!.setOnClickListener { anchor ->
            // The row menu runs the locked-list actions (play, unlock, delete ...) on this video.
            val popup = PopupMenu(anchor.context, anchor)
            popup.menuInflater.inflate(R.menu.video_context_locked_list, popup.menu)
            popup.setOnMenuItemClickListener { menuItem ->
                VideoUtils.instance.handleItemAction(anchor.context, menuItem.itemId, 0, arrayListOf(video.path))
                true
            }
            popup.show()
        }
    }

    /** Flips one adapter position in or out of the selection; returns true when it is now selected. */
    fun toggleSelection(pos: Int): Boolean {
        val selected = !selectedIds.contains(pos)
        if (selected) selectedIds.add(pos) else selectedIds.remove(pos)
        // Rebinds just that row so its selection mark updates.
        notifyItemChanged(pos)
        return selected
    }

    @JvmField val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frg_action_mod_v_locked_folder, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Without the checkbox action view, the callback reports no change.
            val checkBox = menu.findItem(R.id.action_selectall)?.actionView as? CheckBox ?: return false
            // The old listener is removed before isChecked is set; otherwise restoring the state
            // would fire it and rebuild the selection.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = allSelected
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                allSelected = isChecked
                selectedIds.clear()
                // Select-all stores positions rowAdjustment to itemCount-1: with 3 videos that is
                // 1, 2 and 3, never the header's 0.
                if (isChecked) for (i in rowAdjustment until itemCount) selectedIds.add(i)
                notifyDataSetChanged()
            }
            // Returns false, so the action mode does not treat the menu as updated.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val paths = ArrayList<String>()
            videos.forEachIndexed { index, video ->
                if (selectedIds.contains(index + rowAdjustment)) paths.add(video.path)
            }
            VideoUtils.instance.handleItemAction(activity, item.itemId, 0, paths)
            // Finishing the mode leads to onDestroyActionMode, which clears the selection after
            // the action already has its paths.
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Resets all selection state and rebinds every row so the marks disappear.
            actionMode = null
            allSelected = false
            selectedIds.clear()
            notifyDataSetChanged()
        }
    }

    override fun getSectionName(position: Int): String {
        // The header has no section letter.
        if (position < rowAdjustment) return ""
        val name = videos.getOrNull(position - rowAdjustment)?.title
        // The fast-scroll bubble shows the title's first character in upper case; an empty or
        // missing title shows nothing.
        return if (name.isNullOrEmpty()) "" else name.substring(0, 1).uppercase()
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Gives listeners that hold only the view holder a way back to the owning adapter; outer
         * reads the same reference.
         */
        @JvmField val adapter: VideoListAdapter = this@VideoListAdapter
        val outer: VideoListAdapter get() = adapter
    }
}
