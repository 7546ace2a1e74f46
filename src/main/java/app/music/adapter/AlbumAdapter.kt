/*
 * Binds a list of NamedCount entries into a RecyclerView whose first row is a native ad, so
 * adapter position p shows items[p - rowAdjustment]. Each row marks the entry whose title equals
 * newItemTitle, shows a song count, and hands its clicks to listener classes that carry the holder
 * and the entry. A long press starts an action mode that keeps selected adapter positions in the
 * shared mSelectedPositions list. When a menu item is chosen, the songs for the selected titles
 * load off the main thread, and AlbumOptionTask then runs the action on the main thread.
 */
package app.music.adapter

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.ads.NativeAdViewHolder
import app.config.SongActions
import app.media.model.NamedCount
import app.ui.ids.ViewIds
import app.util.AppUtils
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import unnamed.GenreItemClickListener
import unnamed.GridLongClickListener
import video.player.vqplayer.R

class AlbumAdapter(val activity: AppCompatActivity,
                   val mSelectedPositions: ArrayList<Int>,
                   var newItemTitle: String?)
    : BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {

    /** The composer of the playing song, marked in the list (the same as newItemTitle). */
    var selectedKey: String?
        get() = newItemTitle
        set(value) { newItemTitle = value }

    init {
        // sortMode is passed to getSongsByComposerOrYear when the action-mode songs load;
        // rowAdjustment 1 reserves adapter position 0 for the ad row.
        sortMode = 96
        rowAdjustment = 1
    }

    /**
     * When this is null, getItemCount returns 0; an item index is always the adapter position
     * minus rowAdjustment.
     */
    var items: ArrayList<NamedCount?>? = ArrayList()

    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val selectAllItem: MenuItem = menu.findItem(R.id.action_selectall)
                val checkBox = selectAllItem.actionView as CheckBox
                // The listener is detached before the box is synced to selectAll, so setting
                // isChecked here does not run the handler and clear or refill the selection.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = selectAll
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    selectAll = isChecked
                    mSelectedPositions.clear()
                    if (isChecked) {
                        // Stores adapter positions and skips the ad row: with 3 items, itemCount
                        // is 4, so positions 1, 2 and 3 are added.
                        for (position in rowAdjustment until itemCount) {
                            mSelectedPositions.add(position)
                        }
                    }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Leaving action mode drops every selection and redraws all rows so the selection
            // marks disappear.
            actionMode = null
            mSelectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            // The selected entries are copied here, before mode.finish() below runs
            // onDestroyActionMode and clears mSelectedPositions.
            val selected = ArrayList<NamedCount?>()
            for (position in mSelectedPositions) {
                // Converts back to an item index: adapter position 1 reads items[0].
                selected.add(items!![position - rowAdjustment])
            }
            // Load the songs of the selected rows in the background, then run the action
            AppUtils.runAsync {
                val titles = selected.map { it?.title }.toTypedArray()
                // requireNoNulls throws if any selected entry or its title is null.
                val songs = SongActions.getSongsByComposerOrYear(activity, titles.requireNoNulls(), sortMode)
                // The action is posted back to the main thread because it works on the activity.
                AppUtils.runOnMain(AlbumOptionTask(this@AlbumAdapter, item, songs))
            }
            // The mode closes at once, while the song loading above keeps running with its own
            // copy of the selection.
            mode?.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_album, menu)
            return true
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == viewTypeItem) {
            val albumHolder: AlbumViewHolder = holder as AlbumViewHolder
            val e: NamedCount? = items!![(position - rowAdjustment)]
            val row: View = albumHolder.itemView
            // When both the entry title and newItemTitle are null, the marker is also shown.
            if (e?.title == newItemTitle) {
                row.findViewById<ImageView>(ViewIds.img_new).visibility = View.VISIBLE
            } else {
                row.findViewById<ImageView>(ViewIds.img_new).visibility = View.INVISIBLE
            }
            // A null title is shown as the text null, since toString on a null String? gives that.
            row.findViewById<TextView>(ViewIds.txt_title).setText(e?.title.toString())
            // Selection is keyed by adapter position, which matches what toggleSelection and
            // select-all store.
            val isSelected = mSelectedPositions.contains(albumHolder.adapterPosition)
            row.findViewById<ImageView>(ViewIds.img_selection).visibility =
                    if (isSelected) View.VISIBLE else View.INVISIBLE

            if (e != null) {
                if (e.count > 0) {
                    row.findViewById<TextView>(ViewIds.txt_reso).apply {
                        setText(e.count.toString() + " " + activity.getString(R.string.song))
                        visibility = View.VISIBLE
                    }
                } else {
                    row.findViewById<TextView>(ViewIds.txt_reso).visibility = View.GONE
                }
            }

            row.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(
                    AlbumMenuClickListener(row, albumHolder, e))
            // The row and the card get separate click and long-click listeners, told apart only by
            // their first argument.
            row.setOnClickListener(GenreItemClickListener(0, albumHolder, e))
            row.setOnLongClickListener(GridLongClickListener(0, albumHolder, e))
            val view: MaterialCardView = row.findViewById<MaterialCardView>(ViewIds.img_card)
            view.setOnClickListener(GenreItemClickListener(1, albumHolder, e))
            view.setOnLongClickListener(GridLongClickListener(1, albumHolder, e))
        } else if (viewType == viewTypeAd) {
            (holder as NativeAdViewHolder).bindAd()
        }
    }

    override fun getItemCount(): Int {
        if (items != null) {
            // One extra row for the ad: 5 items give 6 rows.
            return items!!.size + rowAdjustment
        }
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeAd else viewTypeItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        if (viewType == viewTypeItem) {
            val view: View = inflater.inflate(R.layout.row_music_artist, parent, false)
            return AlbumViewHolder(view)
        }
        // Any unexpected view type falls back to an album row.
        return if (viewType == viewTypeAd) {
            val view2: View = inflater.inflate(R.layout.ad_row_big_unified, parent, false)
            NativeAdViewHolder(view2)
        } else {
            val view3: View = inflater.inflate(R.layout.row_music_artist, parent, false)
            AlbumViewHolder(view3)
        }
    }

    inner class AlbumViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(
            itemView) {
        /**
         * Lets listeners that hold only the holder reach the enclosing adapter.
         */
        val adapter: AlbumAdapter get() = this@AlbumAdapter
    }

    override fun getSectionName(position: Int): String {
        return ""
    }


    /**
     * Flips one adapter position in mSelectedPositions, redraws only that row, and returns true
     * when the position is now selected.
     */
    fun toggleSelection(position: Int): Boolean {
        val b: Boolean
        if (mSelectedPositions.contains(position)) {
            mSelectedPositions.remove(position)
            notifyItemChanged(position)
            b = false
        } else {
            mSelectedPositions.add(position)
            notifyItemChanged(position)
            b = true
        }
        return b
    }

}
