/*
 * Shows playlists in a RecyclerView, with an ad row at position 0, and supports multi-selection
 * through a contextual action mode. Selection is stored as adapter positions in selectedPositions,
 * a list shared with the caller. toggleSelection adds or removes positions, onBindViewHolder draws
 * the selection mark from them, and getSelectedPlaylists maps them back to playlists. The action
 * mode offers select-all, deleting the selected playlists, or running another song action on their
 * songs, and ending the mode clears the selection.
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
import app.media.model.Playlist
import app.media.model.Song2
import unnamed.HeaderLongClickListener
import app.sleeptimer.PlaylistDialogs
import app.ui.ids.ViewIds
import app.util.AppUtils
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R

class PlaylistSelectAdapter(val activity: AppCompatActivity, val selectedPositions: ArrayList<Int>) : BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {
    /**
     * pendingRow is the number of leading rows that are not playlists, here the ad at position 0.
     * rowAdjustment is the lowest position that toggleSelection and select-all will mark.
     */
    init {
        pendingRow = 1
        rowAdjustment = 3
    }

    val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_playlist, menu)
            return true
        }


        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                // The select-all checkbox is the menu item's action view. If that view is missing
                // or of another type, the exception is caught below and the menu stays as it is.
                val actionView = menu.findItem(R.id.action_selectall).actionView as CheckBox
                // The listener is detached before isChecked is set, so restoring the state does
                // not fire it and wipe the current selection.
                actionView.setOnCheckedChangeListener(null)
                actionView.isChecked = selectAll
                actionView.setOnCheckedChangeListener { buttonView, isChecked ->
                    selectAll = isChecked
                    selectedPositions.clear()
                    if (isChecked) {
                        // Select-all adds every position from rowAdjustment up to itemCount - 1.
                        // With 5 playlists, itemCount is 6, so positions 3, 4 and 5 are added.
                        var i = rowAdjustment
                        while (i < itemCount) {
                            selectedPositions.add(i)
                            i++
                        }
                    }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            return false
        }

        // Ending the mode resets the selection and the select-all flag, then rebinds all rows so
        // the selection marks disappear.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }


        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            if (item.itemId == R.id.action_delete_playlist) {
                val dg = PlaylistDialogs.newInstance(getSelectedPlaylists())
                dg.show(activity.supportFragmentManager, "DELETE_PLAYLIST")

            } else {
                // The selection is copied into a new list now, because mode.finish() below clears
                // selectedPositions before the background work uses it.
                val songId = getSelectedPlaylists()

                // load the songs of the selected playlists off the main thread, then act on them on the main thread
                AppUtils.runInBackground {
                    val ss = app.media.util.MediaUtils.getPlaylistSongs(activity, songId)
                    AppUtils.runOnMainThread {
                        SongActions.performAction(activity, item.itemId, ArrayList<Song2>(ss))
                    }
                }

            }
            mode?.finish()

            return true
        }
    }

    var items: ArrayList<Playlist>? = ArrayList()


    override fun getItemCount(): Int {
        // One extra row is counted for the ad. A null list shows no rows at all, not even the ad.
        return if (items != null) items!!.size + pendingRow else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the ad; every later position is the playlist at index position -
        // pendingRow.
        return if (position == 0) viewTypeAd else viewTypeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val type = holder.itemViewType
        if (type == viewTypeItem) {
            val artistHolder = holder as ArtistHolder

            val playlist: Playlist? = items!![position - pendingRow]
            val view = artistHolder.itemView
            view.findViewById<TextView>(ViewIds.txt_title).text = playlist?.name
            // Selection is keyed by adapter position, not by playlist.
            val selected = selectedPositions.contains(artistHolder.getAdapterPosition())
            view.findViewById<ImageView>(ViewIds.img_selection).visibility = if (selected) View.VISIBLE else View.INVISIBLE

            if (playlist != null) {
                if (playlist.songCount > 0) {
                    view.findViewById<TextView>(ViewIds.txt_reso).text = playlist.songCount.toString() + " " + activity.getString(R.string.song)
                    view.findViewById<TextView>(ViewIds.txt_reso).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(ViewIds.txt_reso).visibility = View.GONE

                }

                // The overflow button is hidden, but keeps its space, for playlists whose id is 0
                // or below.
                view.findViewById<ImageButton>(ViewIds.img_menu).visibility = if (playlist.id > 0) View.VISIBLE else View.INVISIBLE
            }
            view.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(PlaylistMenuClickListener(view, artistHolder, playlist))

            // The row and its image card each get their own click and long-click handlers; the
            // first argument is 0 for the row and 1 for the card.
            view.setOnClickListener(HeaderClickListener(0, artistHolder, playlist))
            view.setOnLongClickListener(HeaderLongClickListener(0, artistHolder, playlist))


            view.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(HeaderClickListener(1, artistHolder, playlist))
            view.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(HeaderLongClickListener(1, artistHolder, playlist))

        } else if (type == viewTypeAd) {
            val vHolder = holder as NativeAdViewHolder
            vHolder.bindAd()
        }
    }

    inner class ArtistHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val outer: PlaylistSelectAdapter get() = this@PlaylistSelectAdapter
        val adapter: PlaylistSelectAdapter get() = this@PlaylistSelectAdapter
    }

    override fun getSectionName(position: Int): String {
        // Fast scroll shows an empty section label for every position.
        return ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == viewTypeAd) {
            val adRow = inflater.inflate(R.layout.ad_row_big_unified, parent, false)
            return NativeAdViewHolder(adRow)
        } else {
            val rowView = inflater.inflate(R.layout.row_music_artist, parent, false)
            return ArtistHolder(rowView)
        }
    }

    fun toggleSelection(pos: Int): Boolean {
        val nstart: Boolean
        // Positions below rowAdjustment are never selected; the call returns true without changing
        // anything.
        if (pos < rowAdjustment) {
            return true
        }

        if (selectedPositions.contains(pos)) {
            selectedPositions.remove(pos)
            nstart = false
            notifyItemRangeChanged(pos, 1, null)
        } else {
            nstart = true
            selectedPositions.add(pos)
            notifyItemRangeChanged(pos, 1, null)
        }

        // Returns true when the position becomes selected and false when it is deselected, so
        // toggling position 4 twice returns true and then false.
        return nstart
    }

    fun getSelectedPlaylists(): java.util.ArrayList<Playlist> {
        val starPlaylists = java.util.ArrayList<Playlist>()
        for (selectedPos in selectedPositions) {
            // Adapter position 3 maps to items[2] because pendingRow is 1. The result follows the
            // order in which positions were selected.
            starPlaylists.add(items!![selectedPos - pendingRow])
        }
        return starPlaylists
    }
}
