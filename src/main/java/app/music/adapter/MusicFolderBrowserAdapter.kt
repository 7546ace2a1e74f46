/*
 * Shows a folder browser as a RecyclerView list, drawing each FolderItem as a directory row or a
 * track row according to its isDirectory flag. Binding reads state the owner keeps updating: the
 * selection list, the path of the playing song, and the excluded-folder list, which greys out
 * matching directories. Row taps go to listener objects that reach back to this adapter through
 * the holders' adapter property. The folder menu ends in showBottomSheet, whose listener writes
 * exclusions to the database or hands other actions to SongActions.
 */
package app.music.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.config.MediaUtils
import app.db.table.FolderEntry
import app.files.FileUtils
import app.lock.ui.SettingsStore
import app.media.model.FolderItem
import app.media.model.Song2
import app.ui.sheet.MenuOption
import app.ui.sheet.MenuOptionItem
import com.android.newmusic.options.sheet.OptionsBottomSheet
import app.ui.ids.ViewIds
import app.util.StringUtils
import com.android.newmusic.db.AppDatabase
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import video.player.vqplayer.R
import java.io.File

/**
 * A null folders list shows no rows. mSelectedPositions holds adapter positions and is the
 * caller's own list, so toggleSelection changes what the caller sees.
 */
class MusicFolderBrowserAdapter(
    private val context: Context,
    var folders: ArrayList<FolderItem>? = null,
    val mSelectedPositions: ArrayList<Int>,
    var currentPath: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    FastScrollRecyclerView.SectionedAdapter {

    /**
     * Holds exact folder paths. A directory row whose path equals one of them is drawn in
     * excludedColor.
     */
    private var mExcludedFolders: List<FolderEntry>? = null

    /**
     * Title colour for ordinary rows. Init replaces it with the theme's textColorPrimary.
     */
    private var normalColor = Color.BLACK

    private var excludedColor = Color.GRAY
    var listener: PositionListener? = null

    /**
     * The row whose menu was opened last (set by the row menu listeners); rename acts on its path.
     */
    var clickedPosition = 0

    /** The caller's selection (the same list as mSelectedPositions). */
    val selectedPositions: ArrayList<Int> get() = mSelectedPositions

    /** Excluded folders, greyed out in the list; set by the fragment from the observed table. */
    var excludedFolders: List<FolderEntry>?
        get() = mExcludedFolders
        set(value) { mExcludedFolders = value }

    /** Path of the playing song, marked in the list (the same as currentPath). */
    var current: String?
        get() = currentPath
        set(value) { currentPath = value }


    /**
     * Callbacks an owner can register through listener, each given a row's adapter position.
     */
    interface PositionListener {

        fun onItemClick(position: Int)

        fun onItemLongClick(position: Int)
    }

    init {
        folders = null
        // Reads the current value of the observed query off the main thread, once. Later changes
        // to the excluded folders reach this adapter through excludedFolders, which the fragment
        // sets from its observer.
        GlobalScope.launch(Dispatchers.IO) {
            var excludeFolderDao = AppDatabase.getInstance(context).excludeFolderDao()
            mExcludedFolders = excludeFolderDao?.observeExcludedFolders()?.value
        }

        // With resolveRefs true, the lookup leaves either a direct colour value or a resource id,
        // so both branches below are needed to set normalColor.
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)

        if (typedValue.resourceId == 0) {
            // ✅ Hex already inside data
            normalColor = typedValue.data
        } else {
            // ✅ Resource ID
            normalColor = ContextCompat.getColor(context, typedValue.resourceId)
        }

    }

    /**
     * Returns the upper-cased first character of the row's name for the fast-scroll bubble, so
     * "rock" gives "R". A null list, a null or empty name, or any exception such as a bad position
     * gives an empty string.
     */
    override fun getSectionName(position: Int): String {
        try {
            return if (folders != null && folders!![position] != null && folders!!.get(position).name != null && folders!!.get(
                    position
                ).name!!.isNotEmpty()
            ) {
                folders!!.get(position).name!!.get(0).toString().toUpperCase()
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    override fun getItemCount(): Int {
        if (folders == null) return 0
        return folders!!.size
    }

    /**
     * Directories map to view type 2 and everything else to 110. onCreateViewHolder and
     * onBindViewHolder branch on these same values, so all three must change together.
     */
    override fun getItemViewType(position: Int): Int {
        val s = folders!!.get(position)
        return if (s.isDirectory) {
            2
        } else {
            110
        }
    }

    /**
     * Binds the item at this position into a recycled row. Listeners are created again on every
     * bind so each one holds the item now shown, not the one the view showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val track = folders!!.get(position)
        val item = holder.itemView
        if (holder.getItemViewType() == 2) { //folder
            val folderViewHolder: FolderViewHolder = holder as FolderViewHolder
            // Collects excluded entries whose path exactly equals this row's path; a non-empty
            // result greys the title. Subfolders do not match: with /music excluded, /music/rock
            // keeps the normal colour.
            var folderEntries: MutableList<FolderEntry?> = ArrayList()
            if (mExcludedFolders != null) {
                for (entry in mExcludedFolders!!) {
                    if (entry?.path.equals(track.path)) {
                        folderEntries.add(entry)
                    }
                }

                if (!folderEntries.isEmpty()) {
                    item.findViewById<TextView>(ViewIds.txt_title).setTextColor(excludedColor)
                } else {
                    item.findViewById<TextView>(ViewIds.txt_title).setTextColor(normalColor)
                }
            } else {
                item.findViewById<TextView>(ViewIds.txt_title).setTextColor(normalColor)
            }
            val folderView = item.findViewById<ImageView>(ViewIds.img_folder)

            val settingsStore = SettingsStore.getInstance(item.context)

            // Update the color of the folder
            folderView.setColorFilter(settingsStore.getFolderSortColumn(track.path, true))

            // Selection is checked by the holder's adapter position, the same index
            // toggleSelection stores.
            val isSelected = mSelectedPositions.contains(folderViewHolder.adapterPosition)
            item.findViewById<ImageView>(ViewIds.img_selection_dir)
                .setVisibility(if (isSelected) View.VISIBLE else View.INVISIBLE)
            // The playing indicator uses a substring test, so every ancestor folder of the playing
            // file is marked. For /music/rock/a.mp3, both /music and /music/rock show it.
            if (currentPath != null) {
                if (currentPath!!.contains(track.path)) {
                    item.findViewById<ImageView>(ViewIds.img_indicator_dir)
                        .setVisibility(View.VISIBLE)
                } else {
                    item.findViewById<ImageView>(ViewIds.img_indicator_dir)
                        .setVisibility(View.INVISIBLE)
                }
            } else {
                item.findViewById<ImageView>(ViewIds.img_indicator_dir).setVisibility(View.INVISIBLE)
            }
            // A folder with no songs hides its count line with GONE, which frees the space.
            // Otherwise num_song is formatted with the count.
            if (track.numberOfSongs > 0) {
                val txtSubtitle = item.findViewById<TextView>(ViewIds.txt_subtitle)
                txtSubtitle.setVisibility(View.VISIBLE)
                txtSubtitle.text =
                    String.format(item.context.getString(R.string.num_song), track.numberOfSongs)
            } else item.findViewById<TextView>(ViewIds.txt_subtitle).setVisibility(View.GONE)
            val txtTitle = item.findViewById<TextView>(ViewIds.txt_title)
            txtTitle.text = track.name

            // SearchLoadClickListener keeps this holder and item, and FolderSongsAction later
            // reads them as holder and query to call showBottomSheet.
            item.findViewById<ImageButton>(ViewIds.img_menu_dir).setOnClickListener(
                SearchLoadClickListener(
                    item,
                    folderViewHolder,
                    track
                )
            )
            // init listeners
            item.setOnClickListener(ArtistPlayClickListener(folderViewHolder, track))
            item.setOnLongClickListener(ArtistPlayLongClickListener(folderViewHolder, track))
            folderViewHolder.card.setOnClickListener(RowClickRelay(item))
            folderViewHolder.card.setOnLongClickListener(RowLongClickRelay(item))
        } else if (holder.getItemViewType() == 110) {
            // Track rows hide the resolution text. They use img_selection and img_new where
            // directory rows use their own selection and indicator views.
            val artistViewHolder: TrackViewHolder = holder as TrackViewHolder
            item.findViewById<TextView>(ViewIds.txt_title).setText(track.name)
            val txt_reso: TextView = item.findViewById(ViewIds.txt_reso)
            txt_reso.setVisibility(View.GONE)
            val isSelected = mSelectedPositions.contains(artistViewHolder.adapterPosition)
            item.findViewById<ImageView>(ViewIds.img_selection)
                .setVisibility(if (isSelected) View.VISIBLE else View.INVISIBLE)
            if (currentPath != null) {
                // Same substring test as for folders. For a file row it matches when currentPath
                // equals or extends this path.
                if (currentPath!!.contains(track.path)) {
                    item.findViewById<ImageView>(ViewIds.img_new).setVisibility(View.VISIBLE)
                } else {
                    item.findViewById<ImageView>(ViewIds.img_new).setVisibility(View.INVISIBLE)
                }
            } else {
                item.findViewById<ImageView>(ViewIds.img_new).setVisibility(View.INVISIBLE)
            }
            item.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(
                ArtistMenuClickListener(item, artistViewHolder, track)
            )
            // init listeners
            item.setOnClickListener(ArtistPlayClickListener(artistViewHolder, track))
            item.setOnLongClickListener(ArtistPlayLongClickListener(artistViewHolder, track))
            artistViewHolder.card.setOnClickListener(CardClickRelay(item))
            artistViewHolder.card.setOnLongClickListener(CardLongClickRelay(item))
        }
    }

    /**
     * Any view type other than 2 gets a track row, so only the two values from getItemViewType are
     * expected here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) { // folder
            val v: View = StringUtils.inflate(parent, R.layout.row_folder, parent, false)
            return FolderViewHolder(v)
        } else {
            // track
            val v: View = StringUtils.inflate(parent, R.layout.row_music_artist, parent, false)
            return TrackViewHolder(v)
        }
    }

    /**
     * Adds the position to the shared selection or removes it, redraws that row, and returns
     * whether the row is now selected. For an ArrayList<Int>, Kotlin's remove drops the value, not
     * the entry at that index, so a selection of [5, 2] toggled at 2 becomes [5].
     */
    fun toggleSelection(position: Int): Boolean {
        if (mSelectedPositions.contains(position)) {
            mSelectedPositions.remove(position)
            notifyItemChanged(position)
            return false
        } else {
            mSelectedPositions.add(position)
            notifyItemChanged(position)
            return true
        }
    }

    /**
     * Builds and shows an OptionsBottomSheet for a folder row, with item.name as the header.
     * Without showExclude the track menu is used; with it, the include menu when isExcluded is
     * true and the folder menu otherwise.
     */
    fun showBottomSheet(
        item: FolderItem,
        songs: ArrayList<Song2>,
        showExclude: Boolean,
        isExcluded: Boolean
    ) {
        val options = ArrayList<MenuOptionItem>()
        val menuId = if (!showExclude) {
            R.menu.menu_bottomsheet_music_folder_track
        } else {
            if (isExcluded) {
                R.menu.menu_bottomsheet_include
            } else {
                R.menu.menu_bottomsheet_music_folder_dir
            }
        }
        options.add(MenuOptionItem(menuId, null))
        val title: String? = item.name


        // Actions that need only the folder's path are handled here. Every other id falls through
        // to SongActions.performAction with the songs passed in.
        val listener = object : OptionsBottomSheet.OptionListener {
            override fun onOptionSelected(tag: String?, option: MenuOption) {
                when (option.id) {
                    // The database write runs off the main thread; the fragment observes the table
                    // and hands the new list to excludedFolders, which recolours the rows.
                    R.id.action_exclude -> GlobalScope.launch {
                        var excludeFolderDao = AppDatabase.getInstance(context).excludeFolderDao()
                        excludeFolderDao?.insertFolder(FolderEntry(item.path))
                    }

                    R.id.action_include -> GlobalScope.launch {
                        var excludeFolderDao = AppDatabase.getInstance(context).excludeFolderDao()
                        excludeFolderDao?.deleteByFolder(item.path)
                    }

                    // Refresh rescans media under this folder's path, and set colour opens the
                    // picker for the same path.
                    R.id.action_refresh -> SongActions.scanMediaFiles(context, File(item.path))
                    R.id.action_setcolor -> MediaUtils.showColorPicker(context, item.path)

                    // Rename takes its path from the row at clickedPosition, not from item.
                    // clickedPosition must therefore point at the same row before the sheet opens,
                    // and folders must not be null.
                    R.id.action_rename -> {
                        FileUtils.showRenameDialog(context, folders!!.get(clickedPosition).path)
                    }



                    else -> SongActions.performAction(
                        context,
                        option.id,
                        songs
                    )
                }
            }
        }

        val bottomSheetFragment: OptionsBottomSheet = OptionsBottomSheet()
        // The sheet reads its menu list, row layout, column count, header text and header layout
        // from these argument keys.
        val optionsArgs =
            StringUtils.createArgs(
                "options", options, "layout",
                R.layout.bottom_sheet_dialog_fragment_item
            )
        optionsArgs.putInt("columns", 1)
        optionsArgs.putString("header", title)

        optionsArgs.putInt(
            "header_layout_res",
            R.layout.bottom_sheet_dialog_fragment_header
        )
        bottomSheetFragment.setArguments(optionsArgs)
        // The listener is set on the instance instead of going into the arguments, so it lasts
        // only as long as this sheet object.
        bottomSheetFragment.optionListener = listener

        // Like the rows, this needs context to be an AppCompatActivity to reach its fragment
        // manager.
        val manager = (context as AppCompatActivity).supportFragmentManager
        bottomSheetFragment.show(manager, "custom")
    }

    /**
     * Directory row holder. card is the row's img_card view, which gets its own click and
     * long-click relays during binding.
     */
    inner class FolderViewHolder(v: View) : AlbumViewHolderBase(v) {
        val card: View = v.findViewById(R.id.img_card)

        // Owning adapter, reached by the row's listeners
        override val adapter: MusicFolderBrowserAdapter
            get() = this@MusicFolderBrowserAdapter
    }

    /**
     * Track row holder, shaped like FolderViewHolder but inflated from row_music_artist.
     */
    inner class TrackViewHolder(v: View) : AlbumViewHolderBase(v) {
        val card: View = v.findViewById(R.id.img_card)

        override val adapter: MusicFolderBrowserAdapter
            get() = this@MusicFolderBrowserAdapter
    }
}
