/*
 * Feeds a RecyclerView list of artist entries (ObjPlaylistEntry) placed after one leading ad row,
 * which is collapsed each time it is bound, and supports selecting entries in a contextual action
 * mode. Positions are offset by rowAdjustment, so entry i sits at adapter position i + 1. The
 * shared selectedPositions list holds adapter positions; it is filled by toggleSelection or the
 * select-all checkbox, read when rows bind, and cleared when the mode ends. An action-item click
 * snapshots the selected entries, collects their playlistId values off the main thread, loads
 * songs with getSongsByGenres and posts an AddSongsAction back to the main thread.
 */
package app.music.adapter

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.util.AppUtils
import unnamed.GenreClickListener
import unnamed.ListLongClickListener
import app.media.model.ObjPlaylistEntry
import app.ads.NativeAdViewHolder
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R
import java.util.ArrayList

/**
 * selectedPositions is held by reference, so its owner sees each change made here.
 */
class ArtistAdapter(
    val activity: AppCompatActivity,
    val selectedPositions: ArrayList<Int>
) :
    BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {
    /**
     * Entries may be null; a null list makes the adapter empty, with no ad row either.
     */
    var artists: ArrayList<ObjPlaylistEntry?>? = ArrayList()

    /**
     * A rowAdjustment of 1 reserves position 0 for the ad row.
     */
    init {
        sortMode = 102
        rowAdjustment = 1
    }

    override fun getItemCount(): Int {
        // For example, 4 artists give 5 rows, while a null list gives 0.
        return if (this.artists != null) this.artists!!.size + this.rowAdjustment else 0
    }

    /**
     * No section letters are given; every position gets an empty label.
     */
    override fun getSectionName(position: Int): String {
        return ""
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the ad slot; every other position is an artist row.
        return if (position == 0) viewTypeAd else viewTypeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            viewTypeAd -> {
                val nativeAdViewHolder = holder as NativeAdViewHolder
                // The ad row is only collapsed here; no ad is loaded in this list.
                nativeAdViewHolder.collapse()
            }
            viewTypeItem -> {
                // Subtracting the ad row maps position 2 to artists[1].
                val currentPosition = position - this.rowAdjustment
                val viewHolder2 = holder as ArtistViewHolder
                val artist = this.artists!![currentPosition]
                val rootView = viewHolder2.itemView
                val txt_title: TextView = rootView.findViewById(R.id.txt_title)
                txt_title.text = artist?.playlistName

                // adapterPosition uses the same numbering, ad row included, that toggleSelection
                // and select-all store.
                val isSelected = selectedPositions.contains(
                    viewHolder2.adapterPosition
                )

                val img_selection: ImageView = rootView.findViewById(R.id.img_selection)
                img_selection.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

                if (artist != null) {
                    // A positive sortOrder is shown as a count followed by the song string; zero
                    // or less hides the label with GONE, so it takes no space.
                    if (artist.sortOrder > 0) {
                        val reso: TextView = rootView.findViewById(R.id.txt_reso)
                        reso.text = artist.sortOrder.toString() + " " + activity.getString(
                            R.string.song
                        )
                        reso.visibility = View.VISIBLE
                    } else {
                        val reso: TextView = rootView.findViewById(R.id.txt_reso)
                        reso.visibility = View.GONE
                    }
                }
                // Every listener is replaced on each bind so it refers to the entry now shown,
                // which may be null.
                rootView.findViewById<ImageButton>(R.id.img_menu).setOnClickListener(
                    AlbumOptionsClickListener(rootView, this, artist)
                )
                // The row and its card get the same listener types, told apart only by the first
                // argument: 0 for the row and 1 for the card.
                rootView.setOnClickListener(
                    GenreClickListener(
                        0,
                        viewHolder2,
                        artist
                    )
                )
                rootView.setOnLongClickListener(
                    ListLongClickListener(
                        0,
                        viewHolder2,
                        artist
                    )
                )
                rootView.findViewById<MaterialCardView>(R.id.img_card).setOnClickListener(
                    GenreClickListener(
                        1,
                        viewHolder2,
                        artist
                    )
                )
                rootView.findViewById<MaterialCardView>(R.id.img_card).setOnLongClickListener(
                    ListLongClickListener(
                        1,
                        viewHolder2,
                        artist
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            viewTypeAd -> {
                NativeAdViewHolder(inflater.inflate(R.layout.ad_row_big_unified, parent, false))
            }
            viewTypeItem -> {
                ArtistViewHolder(
                    inflater.inflate(R.layout.row_music_artist, parent, false)
                )
            }
            else -> {
                ArtistViewHolder(
                    inflater.inflate(R.layout.row_music_artist, parent, false)
                )
            }
        }
    }

    /**
     * pos is an adapter position; returns true when it was added and false when it was removed,
     * and redraws only that row.
     */
    fun toggleSelection(pos: Int): Boolean {
        return if (this.selectedPositions.contains(pos)) {
            this.selectedPositions.remove(Integer.valueOf(pos))
            notifyItemChanged(pos)
            false
        } else {
            this.selectedPositions.add(Integer.valueOf(pos))
            notifyItemChanged(pos)
            true
        }
    }

    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {

            try {
                val menuItem = menu.findItem(R.id.action_selectall)
                val actionView: View? = menuItem.getActionView()

                val checkBox: CheckBox = actionView as CheckBox
                // Clearing the listener first stops setChecked from triggering select-all while
                // the box is synced to selectAll.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.setChecked(selectAll)

                checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        selectAll = isChecked
                        selectedPositions.clear()
                        if (isChecked) {
                            // Adds positions from rowAdjustment up to itemCount - 1, skipping the
                            // ad row, so 4 artists give positions 1 to 4.
                            var i = rowAdjustment
                            val n = itemCount
                            while (i < n) {
                                selectedPositions.add(i++)
                            }

                        }
                        notifyDataSetChanged()
                    }
                })

            } catch (e: Exception) {
                // Reached when the select-all item has no CheckBox action view; the box is then
                // left unwired.
                e.printStackTrace()
            }
            // Returning false reports that the menu was not changed here.
            return false
        }

        // Also runs after mode.finish() in onActionItemClicked, so the selection state is reset
        // after each action.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            // Entries are copied on the main thread before finish() below clears
            // selectedPositions.
            val selectedArtists = ArrayList<ObjPlaylistEntry?>()
            for (position in selectedPositions) {
                selectedArtists.add(artists!![position - rowAdjustment])
            }
            AppUtils.runAsync {
                val artistIds = ArrayList<Long>()
                for (artist in selectedArtists) {
                    // A null entry among the selected ones throws here, on the background thread.
                    artistIds.add(artist!!.playlistId)
                }
                val arrayList = SongActions.getSongsByGenres(
                    activity,
                    artistIds
                )
                // Posts an AddSongsAction with the clicked item and the loaded songs to the main
                // thread.
                AppUtils.runOnMain(AddSongsAction(this@ArtistAdapter, item, arrayList))
            }
            mode?.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_album, menu)
            return true
        }
    }

    inner class ArtistViewHolder(view: View?) : RecyclerView.ViewHolder(
        view!!
    ) {
        /**
         * Gives code that holds only the view holder a route back to this adapter.
         */
        val adapter: ArtistAdapter get() = this@ArtistAdapter
    }
}
