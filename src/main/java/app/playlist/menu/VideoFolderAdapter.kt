/*
 * Drives a video folder list in a RecyclerView. Position 0 is a header with the title and video
 * count, position 1 is a collapsible horizontal strip of new items, and every later position is a
 * video row read from videos at position minus rowAdjustment. Each video row shows a thumbnail,
 * size, duration, resolution, a new badge and a progress bar, and its click listeners reach back
 * into the adapter through VideoViewHolder.getAdapter. Multi-select runs through
 * actionModeCallback, and selectedPositions stores adapter positions rather than video indices,
 * which toggleSelection, the select-all checkbox and onActionItemClicked all rely on.
 */
package app.playlist.menu

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.media.thumb.VideoInfoLoader
import app.ui.ids.ViewIds
import app.util.formatDuration
import app.util.runInBackground
import app.util.runOnMainThread
import unnamed.SelectionLongClickListener2
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.MediaWrapper
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow
import video.player.vqplayer.R

/**
 * selectedPositions is the caller's list and is changed in place here, so the caller sees every
 * selection change.
 */
class VideoFolderAdapter(val activity: AppCompatActivity, val selectedPositions: ArrayList<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    /**
     * Created on the first bind of the new-items row and reused on later binds, so the inner list
     * keeps a single adapter.
     */
    var innerAdapter: VideoCardAdapter? = null
    var selectAll = false
    var actionMode: ActionMode? = null
    val videoViewType = 1
    val newItemsViewType = 2
    val headerViewType = 3
    var newItems: List<MediaWrapper> = ArrayList()
    var videos: ArrayList<MediaWrapper> = ArrayList()
    var title: String = ""
    var hasNewItems = false
    /**
     * Number of rows before the first video. getItemViewType fixes those rows at positions 0 and
     * 1, so this must stay 2 for video indices to line up.
     */
    var rowAdjustment = 2
    /**
     * Computed once from getMillisDaysAgo(3) when the adapter is built. Rows whose lastModified is
     * later than this show the new badge.
     */
    var newThresholdTime = VideoUtils.instance.getMillisDaysAgo(3)

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerViewType
        } else if (position == 1) {
            newItemsViewType
        } else {
            videoViewType
        }
    }

    override fun getItemCount(): Int {
        // Two fixed rows plus one row per video, e.g. 5 videos give 7 items.
        return videos.size + rowAdjustment
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var c1: VideoViewHolder
        var g1: View
        var wrapper: MediaWrapper
        if (holder.itemViewType == headerViewType) {
            val videoCount = videos.size.toString() + " " + activity.getString(R.string.video)
            val headerHolder = holder as HeaderViewHolder
            g1 = headerHolder.itemView
            g1.findViewById<TextView>(ViewIds.txt_title).text = title
            g1.findViewById<TextView>(ViewIds.txt_subtitle).text = videoCount
        } else if (holder.itemViewType == newItemsViewType) {
            val a1 = holder as NewItemsViewHolder

            // When hasNewItems is false the row stays in the list but is collapsed, so the
            // positions of the videos don't shift.
            if (hasNewItems) {
                val g1 = a1.itemView
                a1.expand()
                val innerRecyclerView = g1.findViewById<RecyclerView>(ViewIds.inner_recyclerView)
                // The layout manager and adapter are attached once; later binds reuse them and
                // only refresh the data.
                if (innerRecyclerView.layoutManager == null) {
                    innerRecyclerView.layoutManager = LinearLayoutManager(innerRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                }
                if (innerAdapter == null) {
                    innerAdapter = VideoCardAdapter()
                }
                innerAdapter?.submitList(newItems)

                if (innerRecyclerView.adapter == null) {
                    innerRecyclerView.adapter = innerAdapter
                    innerRecyclerView.setHasFixedSize(true)
                } else {
                    innerRecyclerView.adapter?.notifyDataSetChanged()
                }
                if (newItems.isNotEmpty()) {
                    g1.findViewById<TextView>(ViewIds.txt_title_new).text = g1.context.getString(R.string.new_videos)
                    g1.findViewById<TextView>(ViewIds.txt_title_all).text = g1.context.getString(R.string.videos)
                }

            } else {

                a1.collapse()

            }
        } else if (holder.itemViewType == videoViewType) {
            c1 = holder as VideoViewHolder
            // e.g. position 3 with rowAdjustment 2 reads videos[1].
            wrapper = videos.get(position - rowAdjustment)

            g1 = c1.itemView
            g1.findViewById<TextView>(ViewIds.txt_title).text = wrapper.title

            run {
                // A known duration is shown at once. Otherwise both fields are blanked first, so a
                // recycled row doesn't keep the previous video's text, and VideoInfoLoader, if it
                // has an instance, fills them from the file path.
                if (wrapper.duration > 0) {
                    g1.findViewById<AsynchTextView>(ViewIds.txt_dur).text = formatDuration(wrapper.duration)
                    val resoText = "${wrapper.width} x ${wrapper.height}"
                    g1.findViewById<AsynchTextView>(ViewIds.txt_reso).text = resoText
                } else {
                    g1.findViewById<AsynchTextView>(ViewIds.txt_dur).text = ""
                    g1.findViewById<AsynchTextView>(ViewIds.txt_reso).text = ""
                    VideoInfoLoader.getInstance()?.let {
                        val resources = g1.context!!.resources
                        val path = wrapper.path
                        val durationValue = g1.findViewById<AsynchTextView>(ViewIds.txt_dur)
                        val resolutionValue = g1.findViewById<AsynchTextView>(ViewIds.txt_reso)
                        it.loadVideoInfo(resources, path!!, durationValue!!, resolutionValue)
                    }
                }
            }
            val sizeStr = g1.findViewById<TextView>(ViewIds.txt_size)
            sizeStr.text = run {
                var result = ""
                val size = wrapper.size

                if (size > 0) {
                    val units = arrayOf("B", "KB", "MB", "GB", "TB")
                    // digitGroups is the floor of log base 1024 of the size and picks the unit.
                    // For example, 1,572,864 bytes gives 2, and 1,572,864 / 1024² = 1.5, shown as
                    // "1.5 MB". A size of 0 or below leaves the field empty.
                    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
                    val DECIMAL_FORMAT = DecimalFormat("#,##0.#")
                    result = DECIMAL_FORMAT.format(size.toDouble() / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
                }
                result
            }
            // Compared against the adapter position, which is the form selectedPositions stores.
            val selected = selectedPositions.contains(c1.adapterPosition)

            g1.findViewById<ImageView>(ViewIds.img_new).visibility = if (wrapper.lastModified > newThresholdTime) View.VISIBLE else View.INVISIBLE
            g1.findViewById<ImageView>(ViewIds.img_selection).visibility = if (selected) View.VISIBLE else View.INVISIBLE
            run {

                val mSettingsStore = SettingsStore.getInstance(g1.context)
                val progress = mSettingsStore.getProgress(wrapper.path)
            // A stored progress above 1 shows the bar; otherwise the bar is removed from the
            // layout with GONE.
            if (progress > 1){
                g1.findViewById<ProgressBar>(ViewIds.progressBar3).progress = progress
                g1.findViewById<ProgressBar>(ViewIds.progressBar3).visibility = View.VISIBLE

            }else{
                g1.findViewById<ProgressBar>(ViewIds.progressBar3).visibility = View.GONE

            }
            }
            VideoUtils.instance.loadThumbnail(g1.context, g1.findViewById<ImageView>(ViewIds.img_thumb), wrapper.uri)
            // Listeners are set again on every bind so they capture the current holder and wrapper
            // of a recycled row.
            g1.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(MoreClickListener(g1, c1, wrapper))
            g1.setOnClickListener(ItemClickListener2(g1, c1, wrapper))
            g1.setOnLongClickListener(SelectionLongClickListener2(0, c1, wrapper))
            g1.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(CardClickListener(c1, wrapper))
            g1.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(SelectionLongClickListener2(1, c1, wrapper))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutLoader = LayoutInflater.from(parent.context)
            if (viewType == headerViewType) {
                val view = layoutLoader.inflate(R.layout.layout_music_details_header, parent, false)
                return HeaderViewHolder(view)
            }
            else if (viewType == newItemsViewType) {
                val view = layoutLoader.inflate(R.layout.layout_new_items_recyclerview, parent, false)
                return NewItemsViewHolder(view)
            } else {
                val view = layoutLoader.inflate(R.layout.row_video_item, parent, false)
                return VideoViewHolder(view)
            }

    }

    /**
     * Returns true if pos is now selected. pos is an adapter position, and only that one row is
     * rebound to update its selection marker.
     */
    fun toggleSelection(pos: Int): Boolean {
        var selected = true
        if (selectedPositions.contains(pos)) {
            selectedPositions.remove(pos)
            notifyItemRangeChanged(pos, 1, null)
            selected = false
        } else {
            selectedPositions.add(pos)
            notifyItemRangeChanged(pos, 1, null)
        }

        return selected
    }

    val actionModeCallback = object : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val selectAllItem = menu.findItem(R.id.action_selectall)
                val checkbox = selectAllItem.actionView as CheckBox
                // Detaching the listener first stops the isChecked assignment from firing it,
                // which would clear or refill the selection.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.isChecked = selectAll
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    selectAll = isChecked
                    selectedPositions.clear()
                    if (isChecked) {
                        // Selects every video row and skips the fixed rows, e.g. 5 videos add
                        // positions 2 to 6.
                        for (i in rowAdjustment until itemCount) {
                            selectedPositions.add(i)
                        }
                    }
                    notifyDataSetChanged()
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }
            // Returning false tells the framework that the menu was not updated.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clears all selection state and rebinds every row so the selection markers disappear.
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            val selected = ArrayList<MediaWrapper>()
            // Converts adapter positions back to video indices. The result keeps list order, not
            // the order of the taps.
            videos.forEachIndexed { index, mediaWrapper ->
                if (selectedPositions.contains(index + rowAdjustment)) {
                    selected.add(mediaWrapper)
                }
            }

            // The path list is built here, before the action is posted through a background hop to
            // the main thread.
            runInBackground { runOnMainThread(AddToPlaylistAction(activity, item, VideoUtils.toPaths(selected))) }

            // This must come after the selection is collected, because finishing runs
            // onDestroyActionMode, which clears selectedPositions.
            mode?.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frg_action_mod_v_folder, menu)
            // Returning true lets the action mode start with this menu.
            return true
        }

    }

    override fun getSectionName(position: Int): String {
        return ""
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class NewItemsViewHolder(view: View) : ResizableViewHolder(view)

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Lets the click listeners reach adapter state such as actionMode, the selection and
         * videos from a row holder.
         */
        fun getAdapter(): VideoFolderAdapter {
            return this@VideoFolderAdapter
        }
    }
}
