/*
 * Shows a mixed list of directory rows and video rows, choosing the layout from each FolderItem's
 * isDirectory flag. Directory rows are tinted from SettingsStore and highlighted when their path
 * appears in playlistEntries, which an IO coroutine fills after construction. Video rows show
 * size, playback progress, a thumbnail, and duration and resolution, taken from videoDetails or
 * loaded on demand. Selection is held in selectedPositions: toggleSelection changes it and both
 * bind paths read it. Taps and long presses go to the SelectionListener with the holder's current
 * position, while menu buttons open an OptionsBottomSheet whose choice is routed to VideoUtils.
 */
package app.playlist.menu

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.db.table.FolderEntry
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.media.model.FolderItem
import app.media.thumb.VideoInfoLoader
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.util.formatDuration
import app.util.runInBackground
import app.util.runOnUiThread
import com.android.newmusic.db.AppDatabase
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.videodet
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import video.player.vqplayer.R

/**
 * Adapter for listing folders and videos (with full video metadata support)
 */
class VideoFolderBrowserAdapter(
    private val context: Context,
    var folders: ArrayList<FolderItem>?,
    val selectedPositions: ArrayList<Int>,
    private val videoDetails: HashMap<Int, videodet>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {

    /**
     * View type ids returned by getItemViewType and checked again when creating and binding
     * holders; their values only need to differ.
     */
    private val TYPE_FOLDER = 2
    private val TYPE_VIDEO = 110

    /**
     * Receives opens and long presses. While it is null, taps do nothing and long presses return
     * false.
     */
    var listener: SelectionListener? = null
    /**
     * Null until the IO query in init finishes. bindFolderView treats null as no matches, so rows
     * bound before then use the normal text color until they are bound again.
     */
    var playlistEntries: List<FolderEntry>? = null
    /**
     * Starting values only; init always overwrites both with theme colors.
     */
    private var textColor: Int = Color.BLACK
    private var highlightColor: Int = Color.RED

    init {
        // Runs the database read on an IO thread, off the main thread. The assignment lands
        // whenever the query completes, independent of any binding.
        GlobalScope.launch(Dispatchers.IO) {
            val db = AppDatabase.getInstance(context)
            // The folders excluded from the video library, read once when the adapter is made.
            playlistEntries = db.folderDao().getAllFolderPaths().map { FolderEntry(it) }
        }

        val tv = TypedValue()
        context.theme.resolveAttribute(android.R.attr.textColorPrimary, tv, true)
        // A theme attribute either references a color resource (resourceId set, resolved through
        // ContextCompat) or holds the color inline in data. The accent color below is resolved the
        // same way.
        textColor = if (tv.resourceId != 0) ContextCompat.getColor(context, tv.resourceId) else tv.data
        val accent = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)
        highlightColor = if (accent.resourceId != 0) ContextCompat.getColor(context, accent.resourceId) else accent.data
    }

    interface SelectionListener {
        fun onItemOpened(position: Int)
        fun onItemLongPressed(position: Int)
    }

    /**
     * Gives the fast-scroll bubble the upper-cased first letter of the item name; for example,
     * "movies" gives "M". A null list, a null or empty name, or an out-of-range position yields an
     * empty string.
     */
    override fun getSectionName(position: Int): String {
        var section = ""
        try {
            if (folders == null) return ""
            val f = folders!![position]
            if (!f.name.isNullOrEmpty()) {
                section = f.name!![0].toString().uppercase(Locale.getDefault())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return section
    }

    /**
     * A null list counts as empty, so no rows are bound.
     */
    override fun getItemCount(): Int = folders?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Relies on folders being non-null, which holds whenever rows exist, because getItemCount
        // returns 0 for a null list.
        return if (folders!![position].isDirectory) TYPE_FOLDER else TYPE_VIDEO
    }

    /**
     * Any view type other than TYPE_FOLDER inflates the video row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType==TYPE_FOLDER){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_folder, parent, false)
            return FolderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_video_item, parent, false)
            return VideoViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = folders!![position]

        // Dispatches on the holder's own view type, so each cast matches the holder class built in
        // onCreateViewHolder.
        when (holder.itemViewType) {
            TYPE_FOLDER -> {
                val view = holder as FolderViewHolder
                bindFolderView(view.itemView,item,view)
            }
            TYPE_VIDEO -> {
                val vht = holder as VideoViewHolder
                bindVideoView(vht.itemView, item,vht)
            }
        }
    }

    inner class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: View = view.findViewById(R.id.img_card)
        /**
         * Gives code that holds only the holder a way back to the owning adapter.
         */
        val adapter: VideoFolderBrowserAdapter get() = this@VideoFolderBrowserAdapter
    }

    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: View = view.findViewById(R.id.img_card)
        val adapter: VideoFolderBrowserAdapter get() = this@VideoFolderBrowserAdapter

    }

    /**
     * Toggle selection for an item
     */
    fun toggleSelection(position: Int): Boolean {
        // Adds or removes the position value and rebinds just that row, returning true when the
        // row is now selected. Entries are plain row indexes, not item identities.
        return if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            notifyItemChanged(position)
            false
        } else {
            selectedPositions.add(position)
            notifyItemChanged(position)
            true
        }
    }

    /**
     * Bind folder-specific data
     */
    private fun bindFolderView(view: View, folderItem: FolderItem, fh: FolderViewHolder) {

        // The title is highlighted when any loaded entry has exactly the same path string.
        playlistEntries?.let { list ->
            val result = list.filter { entry ->
                entry?.path.equals(folderItem.path)
            }
            if (result.isNotEmpty()) {
                view.findViewById<TextView>(R.id.txt_title).setTextColor(highlightColor)
            } else {
                view.findViewById<TextView>(R.id.txt_title).setTextColor(textColor)
            }
        } ?: run {
            // An explicit reset is needed because a recycled row may still carry the highlight
            // color from another folder.
            view.findViewById<TextView>(R.id.txt_title).setTextColor(textColor)
        }

        // Set folder color from settings
        val im = view.findViewById<ImageView>(R.id.img_folder)
        val settings = SettingsStore.getInstance(view.context)
        // The returned value is applied directly as the folder icon's color filter.
        val sColor = settings.getFolderSortColumn(folderItem.path, true)
        im.setColorFilter(sColor)

        // Handle selection
        val isSelected = selectedPositions.contains(fh.adapterPosition)
        // INVISIBLE rather than GONE keeps the marker's space, so the row does not shift when
        // selection changes.
        if (isSelected) {
            view.findViewById<ImageView>(R.id.img_selection_dir).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.img_selection_dir).visibility = View.INVISIBLE
        }

        // Show video count for folders
        val videoCount = folderItem.videoCount

        if (videoCount > 0) {
            try {
                // The resource is a format string; for a videoCount of 3, String.format fills in
                // 3. If formatting throws, the subtitle keeps its previous text and visibility.
                val format = view.context.getString(R.string.num_video)
                val str = String.format(format, videoCount)
                view.findViewById<TextView>(R.id.txt_subtitle).text = str
                view.findViewById<TextView>(R.id.txt_subtitle).visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // A count of zero or less hides the subtitle and collapses its space.
            view.findViewById<TextView>(R.id.txt_subtitle).visibility = View.GONE
        }

        // Set title
        view.findViewById<TextView>(R.id.txt_title).text = folderItem.name

        // Menu click listener
        view.findViewById<ImageButton>(R.id.img_menu_dir).setOnClickListener(FolderMenuClickListener(fh,folderItem))

        // Item click listener
        view.setOnClickListener(SelectionClickListener(0,fh,folderItem))
        // The row and its card both get click and long-click handlers, so a press on either one
        // reaches the listener.
        view.setOnLongClickListener (SelectionLongClickListener(0,fh,folderItem))
        fh.cardView.setOnClickListener (SelectionClickListener(1,fh,folderItem))
        fh.cardView.setOnLongClickListener (SelectionLongClickListener(1,fh,folderItem))
    }

    /**
     * Bind video-specific data with full metadata support
     */
    private fun bindVideoView(view: View, folderItem: FolderItem,vh: VideoViewHolder) {

        val isSelected = selectedPositions.contains(vh.adapterPosition)
        if (isSelected) {
            view.findViewById<ImageView>(R.id.img_selection).visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.img_selection).visibility = View.INVISIBLE
        }

        // Get video details from the HashMap
        val videoId = folderItem.path.hashCode()
        // Details are looked up by the path's hashCode, so whatever fills videoDetails must use
        // the same key.
        val videoDet = videoDetails[videoId]

        if (videoDet != null) {
            // Video details already loaded, display them directly
            val dur = videoDet.dur.toLong()
            view.findViewById<AsynchTextView>(R.id.txt_dur).text = formatDuration(dur)

            val reso = videoDet.width + " x " + videoDet.height
            view.findViewById<AsynchTextView>(R.id.txt_reso).text = reso

        } else {
            // Video details not loaded yet, load them
            view.findViewById<AsynchTextView>(R.id.txt_dur).text = ""
            view.findViewById<AsynchTextView>(R.id.txt_reso).text = ""

            // Use VideoInfoLoader to load video metadata
            val vil = VideoInfoLoader.getInstance()
            // Without a loader instance, both fields stay empty.
            if (vil != null) {
                val res = view.context.resources
                vil.loadVideoInfo(
                    res,
                    folderItem.path,
                    view.findViewById<AsynchTextView>(R.id.txt_dur),
                    view.findViewById<AsynchTextView>(R.id.txt_reso)
                )
            }
        }

        // Set video size
        var s = ""
        val length = folderItem.file.length()
        // File.length() returns 0 for a missing file, which leaves the size blank.
        if (length > 0) {
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups is the floor of log base 1024 of the byte count and selects the unit.
            // For 1,572,864 bytes, log1024 is about 2.06, giving 2, and 1,572,864 / 1024² = 1.5
            // shows as "1.5 MB". For 500 bytes the result is 0, showing "500 B".
            val digitGroups = (log10(length.toDouble()) / log10(1024.0)).toInt()
            s = DecimalFormat("#,##0.#").format(
                length / 1024.0.pow(digitGroups.toDouble())
            ) + " " + units[digitGroups]
        }
        view.findViewById<TextView>(R.id.txt_size).text = s

        val settings = SettingsStore.getInstance(view.context)
        // Progress is stored per file path in SettingsStore.
        val progress = settings.getProgress(folderItem.path,)
        // Load progress
        // Show progress if > 1
        if (progress > 1) {
            view.findViewById<ProgressBar>(R.id.progressBar3).progress = progress
            view.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.VISIBLE
        } else {
            view.findViewById<ProgressBar>(R.id.progressBar3).visibility = View.GONE
        }

        // The thumbnail is requested from a file URI built from the item's File.
        VideoUtils
            .loadThumbnail(view.context, view.findViewById<ImageView>(R.id.img_thumb), Uri.fromFile(folderItem.file))

        // Set title
        view.findViewById<TextView>(R.id.txt_title).text = folderItem.name

        // Menu click listener
        view.findViewById<ImageButton>(R.id.img_menu).setOnClickListener (VideoMenuClickListener(vh,folderItem))

        // Item click listener
        view.setOnClickListener(ItemClickListener(0,vh,folderItem))
        view.setOnLongClickListener(ItemLongClickListener(0,vh,folderItem))
        vh.cardView.setOnClickListener(ItemClickListener(1,vh,folderItem))
        vh.cardView.setOnLongClickListener(ItemLongClickListener(1,vh,folderItem))
    }

    /**
     * Show the options sheet for the given paths
     */
    fun showOptionsSheet(title: String?, paths: ArrayList<String>, dir:Boolean) {
        val options = ArrayList<MenuOptionItem>()
        val items = if(dir)R.menu.video_context_folder_browser else R.menu.video_context_folder_browser_list
        options.add(MenuOptionItem(items, null))

        var listener = object: OptionsBottomSheet.OptionListener{
            override fun onOptionSelected(tag: String?, option: MenuOption) {
                if(dir){
                    val videoPaths = paths.toTypedArray()
                    VideoUtils.handleMenuAction(context,option.id,0, videoPaths, false)
                }else{
                    VideoUtils.handleItemAction(context,option.id,0, paths)
                }
            }
        }

        val sheet = OptionsBottomSheet()
        // The arguments carry the option list, the item layout, a single column, the title as
        // header and the header layout.
        val args = bundleOf("options" to options, "layout" to R.layout.bottom_sheet_dialog_fragment_item)
        args.putInt("columns", 1)
        args.putString("header", title)
        args.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header)
        sheet.arguments = args
        sheet.optionListener = listener

        sheet.show((context as AppCompatActivity).supportFragmentManager, "custom")
    }

    /**
     * Click listener for folder items
     */
    inner class SelectionClickListener(val position: Int,val adapter:FolderViewHolder, private val folder: FolderItem) : View.OnClickListener {
        override fun onClick(v: View) {
            // The listener call is nested in runInBackground and then runOnUiThread, so
            // adapterPosition is read when the inner block runs, not at the moment of the click.
            runInBackground {
                // A tap opens the folder (the fragment's onItemOpened navigates into directories);
                // the folder's options sheet is on the row's menu button (FolderMenuClickListener).
                runOnUiThread {
                    listener?.onItemOpened(adapter.adapterPosition)
                }
            }
        }
    }

    /**
     * Long click listener for folder items
     */
    inner class SelectionLongClickListener(val position: Int,private val holder:FolderViewHolder, private val folder: FolderItem) :
        View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // Returning false when there is no listener leaves the long press unconsumed.
            if (listener == null) return false
            listener?.onItemLongPressed(holder.adapterPosition)
            return true
        }
    }

    /**
     * Click listener for video items
     */
    inner class ItemClickListener(val position: Int,val holder:VideoViewHolder, private val videoItem: FolderItem) :
        View.OnClickListener {
        override fun onClick(v: View) {

            if (listener == null) return
            // adapterPosition is read at click time, so it follows the row if items moved after
            // binding. It is NO_POSITION (-1) once the row has left the adapter.
            listener?.onItemOpened(holder.adapterPosition)
        }
    }

    /**
     * Long click listener for video items
     */
    inner class ItemLongClickListener(val position: Int,private val holder:VideoViewHolder, private val videoItem: FolderItem) :
        View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            if (listener == null) return false
            listener?.onItemLongPressed(holder.adapterPosition)
            return true
        }
    }

    /**
     * Menu button click listener for video items
     */
    inner class VideoMenuClickListener(private val parent: VideoViewHolder, private val video: FolderItem): View.OnClickListener {

        override fun onClick(v: View) {
            runInBackground {
                // The sheet acts on a one-element list holding only this video's path.
                val list = arrayListOf<String>(video.path)
                runOnUiThread {
                    showOptionsSheet(video.name,list,false)
                }
            }
        }

    }

    /**
     * Menu button click listener for folder items
     */
    inner class FolderMenuClickListener(private val parent: FolderViewHolder, private val folder: FolderItem): View.OnClickListener{
        override fun onClick(v: View) {
            runInBackground {
                runOnUiThread {
                    // A folder passes its own path as the single entry, with dir true, so the
                    // folder menu and handleMenuAction are used.
                    val list = arrayListOf<String>(folder.path)
                    showOptionsSheet(folder.name,list,true)

                }
            }

        }

    }


}
