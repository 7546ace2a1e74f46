/*
 * Shows one playlist's videos as a list, with a header row at adapter position 0 and one row per
 * TablePlaylistDetails entry after it. Because of that header, every adapter position is one more
 * than its index in playlist. A long press starts an action mode in which row clicks toggle
 * adapter positions in the shared selectedPositions list. getSelectedItems turns those positions
 * back into playlist entries for removal or other actions. Dragging a row through onItemMove swaps
 * the sortOrder values of two entries, both in the database and in memory. Removing entries
 * deletes them in the database and posts an event string; playlist itself is not changed here.
 */
package app.video.adapter

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView

import app.util.AppUtils
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import app.data.model.TablePlaylistDetails
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.media.thumb.VideoInfoLoader
import app.touch.HolderStateListener
import app.touch.ItemMoveListener
import app.ui.ids.ViewIds
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import video.player.vqplayer.R

/**
 * selectedPositions is supplied by the caller and holds adapter positions, so it already includes
 * the header offset. videoDetailsMap is keyed by the hashCode of a video's path. callback is told
 * which row's drag handle was touched.
 */
class PlaylistDetailsAdapter(
    val activity: AppCompatActivity,
    private val selectedPositions: ArrayList<Int>,
    private val videoDetailsMap: HashMap<Int, videodet>,
    private val callback: HolderStateListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter, ItemMoveListener {
    /**
     * getItemViewType returns only TYPE_HEADER, for position 0, or TYPE_ITEM for every other
     * position.
     */
    private val TYPE_HEADER: Int = 3
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2
    var playlist: ArrayList<TablePlaylistDetails> = ArrayList()
    var title: String = ""
    /**
     * Mirrors the select-all checkbox. It is reset when a row is deselected or when the action
     * mode ends.
     */
    private var allSelected = false
    /**
     * Non-null while multi-select is active; during that time row clicks toggle selection instead
     * of starting playback.
     */
    var actionMode: ActionMode? = null

    val actionModeCallback = object : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val menuItem = menu.findItem(R.id.action_selectall)
                val actionView = menuItem.actionView as CheckBox
                // The listener is detached before isChecked is set, so syncing the checkbox state
                // does not run the select-all logic and rebuild the selection.
                actionView.setOnCheckedChangeListener(null)
                actionView.isChecked = allSelected
                actionView.setOnCheckedChangeListener { _, isChecked ->
                    allSelected = isChecked
                    selectedPositions.clear()
                    // Starts at 1 to skip the header. For example, 3 videos give itemCount 4, so
                    // positions 1, 2 and 3 are selected. When the box is unchecked, the loop adds
                    // nothing and the selection stays empty.
                    for (i in 1 until itemCount) {
                        if (allSelected)
                            selectedPositions.add(i)
                    }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        // Runs whenever the mode ends, including through mode.finish() below, and clears all
        // selection state so rows redraw without their markers.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            allSelected = false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            // Remove deletes the selected rows from the database and posts an event. Any other
            // item is handed to VideoUtils with the selected paths.
            if (item.itemId == R.id.action_remove_from_playlist) {
                val selectedItems = getSelectedItems()
                AppDatabase.getInstance(activity).playlistDao().deleteDetails(selectedItems)
                org.greenrobot.eventbus.EventBus.getDefault().post("vidplayslschnged")
            } else {
                val paths = getSelectedItems().map { it.videoPath }.toMutableList()
                VideoUtils.instance.handleItemAction(activity, item.itemId, 0, paths)
            }
            mode?.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_v_playlist_details, menu)
            return true
        }
    }

    // Position 0 holds the header, so list indices are shifted by this amount
    private val rowAdjustment = 1

    init {
        val startTime = VideoUtils.instance.getMillisDaysAgo(3)
    }

    /**
     * Both positions must be item rows; position 0 would give index -1. Example: moving position 2
     * (index 1, sortOrder 5) onto position 3 (index 2, sortOrder 7) writes 7 to the first entry
     * and 5 to the second. The two list entries are then swapped, so the list order follows
     * sortOrder again.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        val mFromPosition = fromPosition - rowAdjustment
        val mToPosition = toPosition - rowAdjustment
        val fromId = playlist[mFromPosition].id
        val toId = playlist[mToPosition].id
        val fromSortOrder = playlist[mFromPosition].sortOrder
        val toSortOrder = playlist[mToPosition].sortOrder

        AppDatabase.getInstance(activity).playlistDao().updateDetailSortOrder(fromId, toSortOrder)
        AppDatabase.getInstance(activity).playlistDao().updateDetailSortOrder(toId, fromSortOrder)

        // The in-memory values are updated too, so a later move of the same entry swaps its
        // current sortOrder and not a stale one.
        playlist[mFromPosition].sortOrder = toSortOrder
        playlist[mToPosition].sortOrder = fromSortOrder
        Collections.swap(playlist, mFromPosition, mToPosition)
        notifyItemMoved(fromPosition, toPosition)

        return true
    }

    override fun onItemDismiss(position: Int) {

    }

    /**
     * The extra row is the header, so an empty playlist still shows one row.
     */
    override fun getItemCount(): Int {
        return playlist.size + rowAdjustment
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == TYPE_HEADER) {
            val subtitle: String = playlist.size.toString() + " " + activity.getString(R.string.video)
            val header = holder as HeaderViewHolder
            header.setData(title, subtitle)
        } else if (holder.itemViewType == TYPE_ITEM) {
            AppUtils.log(this, "position $position rowadj=$rowAdjustment")

            val h = holder as VideoViewHolder
            // Converts the adapter position to a playlist index by removing the header offset.
            val video = playlist[position - rowAdjustment]
            h.setData(video, position)
        }
    }

    override fun getSectionName(position: Int): String {
        return ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            val header = inflater.inflate(R.layout.layout_music_details_header, parent, false)
            HeaderViewHolder(header)
        } else {
            val view = inflater.inflate(R.layout.row_video_playlist_details, parent, false)
            VideoViewHolder(view)
        }
    }

    /**
     * Returns the row's new state, true if it is now selected, and redraws only that row.
     */
    private fun toggleSelection(position: Int): Boolean {
        var isSelected = false
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            notifyItemChanged(position)
            isSelected = false
        } else {
            selectedPositions.add(position)
            notifyItemChanged(position)
            isSelected = true
        }
        return isSelected
    }

    private fun getSelectedItems(): ArrayList<TablePlaylistDetails> {
        // An entry is kept when its index plus the header offset was selected. The result follows
        // playlist order, not the order in which rows were tapped.
        return ArrayList(playlist.filterIndexed { index, it -> selectedPositions.contains(index + rowAdjustment) })
    }

    inner class VideoViewHolder(val view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener, View.OnLongClickListener {
        private val title: TextView = view.findViewById(R.id.txt_title)
        private val duration: AsynchTextView = view.findViewById(R.id.txt_dur)
        private val resolution: AsynchTextView = view.findViewById(R.id.txt_reso)

        @SuppressLint("SetTextI18n")
        fun setData(
            video: TablePlaylistDetails,
            position: Int
        ) {
            val mediaWrapper = MediaWrapper(video.videoPath)
            title.text = mediaWrapper.title
            // Cached details are found by the hash of the path string, the same key used for
            // videoDetailsMap.
            val code = mediaWrapper.path.hashCode()
            val videoDet = videoDetailsMap[code]
            if (videoDet != null) {
                val dur = videoDet.getDur()
                val durationSecs = dur.toLong()
                duration.setText(app.media.util.MediaUtils.formatDuration(durationSecs))
                resolution.text = videoDet.width + " x " + videoDet.height
            } else {
                duration.setText("")
                resolution.text = ""
                val videoInfoLoader = VideoInfoLoader.getInstance()
                if (videoInfoLoader != null) {
                    val res: Resources = view.context.resources
                    val path: String = mediaWrapper.path
                    // The view in reso comes from ViewIds.txt_dur; it is passed to the loader
                    // before the ViewIds.txt_reso view.
                    val reso = view.findViewById<AsynchTextView>(ViewIds.txt_dur)
                    videoInfoLoader.loadVideoInfo(res, path, reso,
                        view.findViewById(ViewIds.txt_reso)
                    )
                }
            }

            val size: Long = mediaWrapper.size
            view.findViewById<TextView>(ViewIds.txt_size).text = if (size > 0) {
                // Scale the byte count to the largest unit in steps of 1024
                val units = arrayOf("B", "KB", "MB", "GB", "TB")
                // digitGroups is the whole part of log base 1024 of size. For example, 1,572,864
                // bytes gives about 2.06, so 2, and 1572864 / 1024^2 = 1.5, shown as "1.5 MB". A
                // size of 0 or less shows an empty string.
                val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
                DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
            } else ""

            // The selection marker is checked against adapterPosition, the same kind of value
            // stored by toggleSelection.
            if (selectedPositions.contains(adapterPosition))
                view.findViewById<ImageView>(ViewIds.img_selection).visibility = View.VISIBLE
            else
                view.findViewById<ImageView>(ViewIds.img_selection).visibility = View.INVISIBLE

            // Creates the shared SettingsStore on first use so the non-null assertion on the next
            // line holds.
            if (SettingsStore.instance == null) SettingsStore.instance = SettingsStore(view.context)
            val progress = SettingsStore.instance!!.getProgress(mediaWrapper.path)

            // Saved progress of 0 or 1 hides the bar.
            if (progress > 1) {
                view.findViewById<ProgressBar>(ViewIds.progressBar3).progress = progress
                view.findViewById<ProgressBar>(ViewIds.progressBar3).visibility =
                    View.VISIBLE
            } else
                view.findViewById<ProgressBar>(ViewIds.progressBar3).visibility =
                    View.GONE

            VideoUtils.instance.loadThumbnail(view.context, view.findViewById(ViewIds.img_thumb)!!, mediaWrapper.uri)

            // This per-row menu acts on this entry alone; Remove deletes only this video's entry.
            view.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener {
                val menuList: List<MenuOptionItem> =
                    mutableListOf(MenuOptionItem(R.menu.video_context_playlist_details, null))

                val b = OptionsBottomSheet.newInstance(ArrayList(menuList), R.layout.bottom_sheet_dialog_fragment_item,
                    header = mediaWrapper.title, headerLayoutRes = R.layout.bottom_sheet_dialog_fragment_header,
                    listener = object : OptionsBottomSheet.OptionListener {
                        override fun onOptionSelected(key: String?, menuOption: MenuOption) {
                            if (menuOption.id == R.id.action_remove_from_playlist) {
                                AppDatabase.getInstance(view.context).playlistDao().deleteDetails(listOf(video).toMutableList())
                                org.greenrobot.eventbus.EventBus.getDefault().post("vidplayslschnged")
                            } else
                                VideoUtils.instance.handleItemAction(
                                    view.context,
                                    menuOption.id,
                                    0,
                                    listOf(mediaWrapper.path).toMutableList()
                                )
                        }
                    }
                )
                b.show((view.context as AppCompatActivity).supportFragmentManager, "custom")
            }

            // On touch-down, the drag handle reports this holder to callback. Returning false lets
            // the touch continue to other handlers.
            view.findViewById<ImageView>(ViewIds.img_drag).setOnTouchListener { v, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN)
                    callback.onHolderBound(this)
                false
            }

            // The root view and the card both send taps and long presses to the same two handlers.
            view.setOnClickListener(this)
            view.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(this)
            view.setOnLongClickListener(this)
            view.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(this)
        }

        override fun onClick(v: View?) {
            // Skips taps on a row that is being removed or rebound and has no position yet.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                if (actionMode != null) {
                    // Deselecting a row while select-all is on clears that flag. Invalidating the
                    // mode then runs onPrepareActionMode, which unchecks the select-all box.
                    if (!toggleSelection(adapterPosition)) {
                        if (allSelected) {
                            allSelected = false
                            actionMode?.invalidate()
                        }
                    }
                } else {
                    // Playback gets every path in the playlist and starts at the tapped row's
                    // playlist index.
                    VideoUtils.instance.playVideos(view.context, playlist.map { it.videoPath }.toMutableList(), adapterPosition - rowAdjustment, true)
                }
            }
        }

        override fun onLongClick(v: View?): Boolean {
            // A long press during an active mode does nothing but consume the event. Otherwise it
            // selects the row and starts the mode.
            if (actionMode == null) {
                toggleSelection(adapterPosition)
                actionMode = activity.startSupportActionMode(actionModeCallback)
            }
            return true
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.txt_title)
        private val subtitle: TextView = view.findViewById(R.id.txt_subtitle)
        fun setData(title: String, subtitle: String) {
            this.title.text = title
            this.subtitle.text = subtitle
        }
    }

}
