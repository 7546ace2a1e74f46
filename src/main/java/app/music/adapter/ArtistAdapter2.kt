/*
 * Shows a list of artists in a RecyclerView, with a native ad row fixed at position 0, so each
 * artist row sits one position below its index in artists. Binding attaches listener objects that
 * reach back into the adapter through ArtistViewHolder.adapter. A long press starts an ActionMode
 * whose callback, actionModeCallback, drives multi-selection through selectedPositions and
 * toggleSelection. Selected entries are adapter positions, so each use subtracts rowAdjustment
 * before indexing artists.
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
import app.media.model.ObjArtist
import app.ads.NativeAdViewHolder
import app.ui.ids.ViewIds
import app.util.AppUtils
import app.util.StringUtils
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import java.util.Locale

/**
 * selectedPositions comes from the caller and is changed in place by toggleSelection and the
 * action mode, so the caller's list reflects the current selection; selectedArtistId marks one row
 * with the img_new indicator.
 */
class ArtistAdapter2(
    val activity: AppCompatActivity,
    val selectedPositions: ArrayList<Int>,
    var selectedArtistId: Long
) : BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {

    val logTag = "ArtistAdapter_all"
    /**
     * Data rows in display order; index i is drawn at adapter position i + rowAdjustment.
     */
    var artists: ArrayList<ObjArtist> = ArrayList()

    init {
        sortMode = 100
        // One leading row is reserved for the ad, so getItemCount is artists.size + 1 and position
        // 3 shows artists[2].
        rowAdjustment = 1
    }

    override fun getSectionName(position: Int): String {
        // Position 0, the ad row, maps to index -1, which getOrNull turns into null; that row and
        // any artist with a null or empty name get an empty label, otherwise the first character
        // uppercased in the default locale, so "abba" gives "A".
        val firstChar = artists.getOrNull(position - rowAdjustment)?.name?.firstOrNull() ?: return ""
        return firstChar.toString().uppercase(Locale.getDefault())
    }

    override fun getItemCount(): Int {
        // An empty artist list still yields 1, the ad row alone.
        return artists.size + rowAdjustment
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeAd else viewTypeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            viewTypeItem -> {
                val artistHolder = holder as ArtistViewHolder
                val artist = artists[position - rowAdjustment]
                val view = artistHolder.itemView
                val isSelected = artist.artistId == artistHolder.adapter.selectedArtistId
                // Both branches set the visibility because holders are recycled; INVISIBLE keeps
                // the indicator's space so rows stay aligned.
                if (isSelected)
                    view.findViewById<ImageView>(ViewIds.img_new).visibility = View.VISIBLE
                else
                    view.findViewById<ImageView>(ViewIds.img_new).visibility = View.INVISIBLE

                view.findViewById<TextView>(ViewIds.txt_title).text = artist.name
                // Reads like "12 <song> . 3 <album>", with both labels taken from string
                // resources.
                view.findViewById<TextView>(ViewIds.txt_reso).text =
                    "${artist.trackCount} ${view.context.getString(video.player.vqplayer.R.string.song)} . ${artist.albumCount} ${view.context.getString(video.player.vqplayer.R.string.album)}"

                // adapterPosition includes the ad offset, matching the positions toggleSelection
                // stores.
                val isChecked = artistHolder.adapter.selectedPositions.contains(artistHolder.adapterPosition)
                view.findViewById<ImageView>(ViewIds.img_selection).visibility =
                    if (isChecked) View.VISIBLE else View.INVISIBLE

                // New listeners are created on every bind so they capture the artist this recycled
                // holder currently shows.
                view.findViewById<ImageButton>(ViewIds.img_menu)
                    .setOnClickListener(ItemMenuClickListener(view, artistHolder, artist))
                view.findViewById<MaterialCardView>(ViewIds.img_card)
                    .setOnClickListener(ArtistCardClickListener(artistHolder, artist))
                view.findViewById<MaterialCardView>(ViewIds.img_card)
                    .setOnLongClickListener(ArtistCardLongClickListener(artistHolder, artist))
                // Presses on the row outside the card are relayed to the card, so the whole row
                // behaves like the card.
                view.setOnLongClickListener(ArtistCardLongPressRelay(view))
                view.setOnClickListener(ArtistCardClickRelay(view))
            }

            viewTypeAd -> (holder as NativeAdViewHolder).bindAd()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any unknown view type falls back to the artist row layout.
        return when (viewType) {
            viewTypeItem -> ArtistViewHolder(
                inflater.inflate(video.player.vqplayer.R.layout.row_music_artist, parent, false)
            )

            viewTypeAd -> NativeAdViewHolder(
                inflater.inflate(video.player.vqplayer.R.layout.ad_row_big_unified, parent, false)
            )

            else -> ArtistViewHolder(
                inflater.inflate(video.player.vqplayer.R.layout.row_music_artist, parent, false)
            )
        }
    }

    /**
     * Adds or removes an adapter position and redraws only that row; returns true when the
     * position is now selected and false when it was deselected, which the click listeners use to
     * drop selectAll.
     */
    fun toggleSelection(position: Int): Boolean {
        return if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            notifyItemRangeChanged(position, 1, null)
            false
        } else {
            selectedPositions.add(position)
            notifyItemRangeChanged(position, 1, null)
            true
        }
    }

    // Inner callback
    val actionModeCallback = object : ActionMode.Callback {
        // Syncs the select-all checkbox with selectAll. The listener is removed before isChecked
        // is set so this programmatic change does not clear the selection; a missing item or a
        // non-CheckBox action view throws and is only logged.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val checkBox = menu.findItem(video.player.vqplayer.R.id.action_selectall)
                    .actionView as CheckBox
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = selectAll
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    selectAll = isChecked
                    selectedPositions.clear()
                    if (isChecked) {
                        // Select-all walks adapter positions from rowAdjustment until itemCount,
                        // skipping the ad row; with 3 artists that is positions 1, 2 and 3, each
                        // handed to StringUtils.addAndAdvance with selectedPositions.
                        var index = rowAdjustment
                        for (i in rowAdjustment until itemCount) {
                            index = StringUtils.addAndAdvance(index, selectedPositions, i, 1)
                        }
                    }
                    // Every row's selection mark may change, so the whole list is redrawn.
                    notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clearing actionMode lets the next long press start a new mode; the selection and
            // selectAll are reset with it.
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // values are computed but not used
            item.title.toString()
            selectedPositions.size.toString()

            // Converts selected adapter positions to artist ids; positions [1, 3] give the ids of
            // artists[0] and artists[2].
            val selectedIds = Array(selectedPositions.size) { "" }
            var idx = 0
            for (pos in selectedPositions) {
                selectedIds[idx++] = artists[pos - rowAdjustment].artistId.toString()
            }

            // Songs for the chosen artists are looked up through AppUtils.runInBackground with the
            // current sortMode, then the menu action runs through AppUtils.runOnMainThread.
            AppUtils.runInBackground {
                val songs = SongActions.getSongsByCategory(context, selectedIds, sortMode)
                AppUtils.runOnMainThread {
                    SongActions.performAction(context, item.itemId, songs)
                }
            }

            // Finishing the mode triggers onDestroyActionMode, which clears selectedPositions; the
            // ids are already copied into selectedIds, so the pending lookup does not depend on
            // that list.
            mode.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // This menu must contain action_selectall with a CheckBox action view for
            // onPrepareActionMode to work on.
            mode.menuInflater.inflate(video.player.vqplayer.R.menu.frag_action_mod_album, menu)
            return true
        }
    }

    /**
     * Lets the listener classes reach the adapter's selection state, activity and action mode
     * through the holder.
     */
    inner class ArtistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: ArtistAdapter2
            get() = this@ArtistAdapter2
    }
}
