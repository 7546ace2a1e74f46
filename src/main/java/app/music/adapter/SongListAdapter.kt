/*
 * Binds the Songs tab from two lists: songs for the main rows and newSongs for the horizontal
 * strip in the header row. Every song row is offset by rowAdjustment. Selection is a shared list
 * of row positions that the row listeners toggle. The action mode callback fills or clears it for
 * select-all and, on a menu item, turns the selected positions back into songs for
 * AddToPlaylistAction2. Both lists and showNewItems are set from outside and take effect on the
 * next bind.
 */
package app.music.adapter

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.media.model.Song2
import app.player.playback2.AppSettings
import app.playlist.menu.ResizableViewHolder
import app.ui.ids.ViewIds
import app.util.AppUtils
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R

/** A song row of [SongListAdapter]; the row listeners reach the adapter through it. */
open class SongViewHolderBase(view: View, val adapter: SongListAdapter) : RecyclerView.ViewHolder(view)

/**
 * Songs tab: row 0 is a strip of the newly added songs (collapsed when there are none), song rows
 * follow, so song i sits at row i + rowAdjustment. The row of the song with id [newSongsSince]
 * (the playing song) is marked. selectedIds holds selected row positions.
 */
class SongListAdapter(
    val activity: AppCompatActivity,
    val selectedIds: ArrayList<Int>,
    var newSongsSince: Long
) : BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {

    var songs: List<Song2> = ArrayList()
    var newSongs: List<Song2> = ArrayList()
    var showNewItems = false

    init {
        // rowAdjustment 1 reserves row 0 for the header, and every position lookup subtracts it.
        sortMode = 99
        rowAdjustment = 1
    }

    fun log(message: String) = AppUtils.log(this, message)

    /**
     * The header counts even when songs is empty, so the list never has fewer than one row.
     */
    override fun getItemCount(): Int = songs.size + rowAdjustment

    override fun getItemViewType(position: Int): Int = if (position == 0) viewTypeHeader else viewTypeItem

    override fun getSectionName(position: Int): String {
        // Row 0 maps to index -1, which getOrNull turns into null, so the header and any blank
        // title give an empty section name; "abba" gives "A".
        val title = songs.getOrNull(position - rowAdjustment)?.title
        return if (title.isNullOrEmpty()) "" else title[0].toString().uppercase()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeHeader)
            NewSongsHolder(inflater.inflate(R.layout.layout_new_items_recyclerview_album, parent, false))
        else
            SongViewHolderBase(inflater.inflate(R.layout.row_music_track, parent, false), this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewSongsHolder) {
            // The strip expands only when it is switched on and has songs; otherwise the header is
            // collapsed.
            if (showNewItems && newSongs.isNotEmpty()) {
                holder.expand()
                val rv = holder.itemView.findViewById<RecyclerView>(R.id.inner_recyclerView)
                // The layout manager is set once per header view, but the card adapter is rebuilt
                // on every bind so it shows the current newSongs.
                if (rv.layoutManager == null)
                    rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.HORIZONTAL, false)
                rv.adapter = NewSongCardAdapter(newSongs)
                holder.itemView.findViewById<TextView>(R.id.txt_title_new).text = activity.getString(R.string.new_songs)
                holder.itemView.findViewById<TextView>(R.id.txt_title_all).text = activity.getString(R.string.all_songs)
            } else {
                holder.collapse()
            }
            return
        }
        holder as SongViewHolderBase
        // Song rows start at 1, so row 5 shows songs[4].
        val song = songs[position - rowAdjustment]
        val row = holder.itemView
        row.findViewById<TextView>(ViewIds.txt_title).text = song.title
        row.findViewById<TextView>(ViewIds.txt_reso).text = SongActions.getArtistAndAlbum(song)
        row.findViewById<TextView>(ViewIds.txt_dur).text = SongActions.formatDurationMillis(activity, song.duration)
        row.findViewById<ImageView>(ViewIds.img_new).visibility =
            if (song.id.toLong() == newSongsSince) View.VISIBLE else View.INVISIBLE
        row.findViewById<ImageView>(ViewIds.img_selection).visibility =
            if (selectedIds.contains(holder.adapterPosition)) View.VISIBLE else View.INVISIBLE
        SongActions.loadSongArt(activity, song, row.findViewById(ViewIds.img_thumb))
        row.findViewById<View>(ViewIds.img_menu).setOnClickListener(SongRowClickListener(holder, song))
        row.setOnClickListener(SongRowSelectListener(holder))
        row.setOnLongClickListener(SongRowLongClickListener(holder, song))
    }

    /** Returns true when the row is now selected. */
    fun toggleSelection(position: Int): Boolean {
        // The position is boxed on remove so the value, not the index, is taken out; the row is
        // rebound either way.
        return if (selectedIds.contains(position)) {
            selectedIds.remove(Integer.valueOf(position))
            notifyItemChanged(position)
            false
        } else {
            selectedIds.add(position)
            notifyItemChanged(position)
            true
        }
    }

    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_album, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            val checkBox = menu.findItem(R.id.action_selectall)?.actionView as? CheckBox ?: return false
            // The listener is removed before isChecked is set, so restoring the state neither
            // fires it nor clears the selection.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = selectAll
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                selectAll = isChecked
                selectedIds.clear()
                // Select-all stores rows 1 through songs.size and leaves out the header: with
                // three songs, it stores 1, 2 and 3.
                if (isChecked) for (i in rowAdjustment until itemCount) selectedIds.add(i)
                notifyDataSetChanged()
            }
            // Returning false tells the mode that the menu itself did not change.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val selected = ArrayList<Song2>()
            // Sorting puts the songs in list order, and getOrNull skips any stored position with
            // no song behind it.
            for (position in selectedIds.sorted()) songs.getOrNull(position - rowAdjustment)?.let { selected.add(it) }
            AppUtils.runOnMain(AddToPlaylistAction2(this@SongListAdapter, item, selected))
            // The selection was copied first, because finish runs onDestroyActionMode, which
            // clears selectedIds.
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Every piece of selection state returns to empty, and all rows are rebound to drop
            // their marks.
            actionMode = null
            selectedIds.clear()
            selectAll = false
            notifyDataSetChanged()
        }
    }

    inner class NewSongsHolder(view: View) : ResizableViewHolder(view)

    /** The strip of new songs: a tap plays the strip from that song, a long press opens its options. */
    inner class NewSongCardAdapter(val items: List<Song2>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_music_card_new, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val song = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(ViewIds.txt_title).text = song.title
            view.findViewById<TextView>(ViewIds.txt_dur).text = SongActions.formatDurationMillis(activity, song.duration)
            view.findViewById<ImageView>(ViewIds.img_new).visibility =
                if (song.id.toLong() == newSongsSince) View.VISIBLE else View.INVISIBLE
            SongActions.loadSongArt(activity, song, view.findViewById(ViewIds.img_thumb))
            val card = view.findViewById<MaterialCardView>(ViewIds.img_card)
            // A tap plays the whole strip, starting at this card's current position.
            card.setOnClickListener { AppSettings.playQueue(items, holder.adapterPosition, true) }
            card.setOnLongClickListener {
                // A long press shows the track sheet for this one song and returns true, so the
                // press is consumed.
                showSongOptions(R.menu.menu_bottomsheet_track, song.title, arrayListOf(song))
                true
            }
            view.setOnClickListener(CardClickForwarder(view))
            view.setOnLongClickListener(CardLongPressHandler(view))
        }
    }
}
