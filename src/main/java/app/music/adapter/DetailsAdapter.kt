/*
 * Shows a list of tracks under one header row and supports multi-select through an ActionMode.
 * Adapter position 0 is always the header, and position p maps to songs[p - 1]. selectedPositions
 * stores adapter positions, not song indices, and is shared with the caller. toggleSelection and
 * the select-all checkbox edit that list, binding reads it to show the check icon, and
 * onActionItemClicked turns it back into songs for SongActions.performAction before finishing the
 * mode, whose destroy callback clears everything.
 */
package app.music.adapter

import android.annotation.SuppressLint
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
import app.config.SongActions
import app.media.model.Song2
import com.android.newmusic.widgets.SqureImageView
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import unnamed.GenreLongClickListener
import unnamed.TrackMenuClickListener
import video.player.vqplayer.R

@SuppressLint("NonConstantResourceId")
class DetailsAdapter(
    val activity: AppCompatActivity,
    val selectedPositions: ArrayList<Int>,
    var highlightedId: Long,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter {
    private val tag = "DetailsAdapter"
    /**
     * View-type codes; getItemViewType returns headerViewType only for position 0.
     */
    private val trackViewType = 1
    private val headerViewType = 2
    /**
     * Assigning a new list does not notify the adapter by itself.
     */
    var songs: ArrayList<Song2> = arrayListOf()
    var headerTitle: String = ""

    /**
     * Offset for the header row: with 3 songs getItemCount is 4, and position 2 binds songs[1].
     */
    private val rowAdjustment = 1

    override fun getItemCount(): Int {
        songs.size
        return songs.size + rowAdjustment

    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            headerViewType
        else
            trackViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            headerViewType -> {
                holder as HeaderViewHolder

                // The subtitle shows the track count and the sum of every song's duration, so 3
                // songs of 60000 ms each show 3 tracks and the formatted 180000 ms.
                var duration = 0L
                for (song in songs) {
                    duration += song.duration
                }
                val subTitle =
                    "${songs.size} ${activity.getString(R.string.tracks)}  .  ${
                        (SongActions.formatDurationMillis(activity,duration))
                    }"
                holder.apply {
                    with(itemView) {
                        findViewById<TextView>(R.id.txt_title).text = headerTitle
                        findViewById<TextView>(R.id.txt_subtitle).text = subTitle
                    }
                }
            }
            trackViewType -> {
                holder as TrackViewHolder
                val item = songs[position - rowAdjustment]
                with(item) {
                    holder.apply {
                        with(itemView) {
                            findViewById<TextView>(R.id.txt_title).text = item.title
                            findViewById<TextView>(R.id.txt_reso).text = item.resolution
                            findViewById<TextView>(R.id.txt_dur).text = SongActions.formatDurationMillis(activity,item.duration)
                            // Only the row whose id equals highlightedId shows img_new; INVISIBLE
                            // keeps the icon's layout space.
                            if (item.id.toLong() == highlightedId) {
                                findViewById<ImageView>(R.id.img_new).visibility = View.VISIBLE
                            } else {
                                findViewById<ImageView>(R.id.img_new).visibility = View.INVISIBLE
                            }


                            // Uses the holder's current adapter position, which is the same
                            // numbering that selectedPositions stores.
                            val checkSelected = selectedPositions.contains(adapterPosition)
                            findViewById<ImageView>(R.id.img_selection).visibility =
                                if (checkSelected) View.VISIBLE else View.INVISIBLE

                            SongActions.loadSongArt(activity, item, findViewById<SqureImageView>(R.id.img_thumb))

                            // Listeners are recreated on every bind so that they carry the item
                            // now shown in this recycled holder.
                            findViewById<ImageButton>(R.id.img_menu).setOnClickListener(TrackMenuClickListener(0, holder, item))

                            setOnClickListener(TrackMenuClickListener(1, holder, item))

                            setOnLongClickListener(GenreLongClickListener(0, holder, item))

                            findViewById<MaterialCardView>(R.id.img_card).setOnClickListener(TrackMenuClickListener(2, holder, item))

                            findViewById<MaterialCardView>(R.id.img_card).setOnLongClickListener(GenreLongClickListener(1, holder, item))
                        }
                    }
                }
            }
        }
    }


    /**
     * Any view type other than headerViewType gets a track row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        view = if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.layout_music_details_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.row_music_track, parent, false)
            TrackViewHolder(view)
        }
        return view
    }

    /**
     * Adds or removes the adapter position, removing it by value rather than by index, and redraws
     * only that row. Returns true when the position is now selected.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun toggleSelection(position: Int): Boolean {

        val checkBool: Boolean = if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
            notifyItemChanged(position)
            false
        } else {
            selectedPositions.add(position)
            notifyItemChanged(position)
            true
        }

        return checkBool
    }


    /**
     * Cleared in onDestroyActionMode.
     */
    var actionMode: ActionMode? = null

    override fun getSectionName(position: Int): String {
        return ""
    }

    /**
     * Mirrors the select-all checkbox so that onPrepareActionMode can restore it; it is reset when
     * the mode is destroyed.
     */
    var allSelected: Boolean = false

    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {

        @SuppressLint("InflateParams", "SetTextI18n", "NotifyDataSetChanged")
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val menu1 = menu.findItem(R.id.action_selectall)

                val checkBox = menu1.actionView as CheckBox

                // The listener is detached before isChecked is set, so restoring the state does
                // not rerun the select-all logic and wipe the current selection.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = allSelected
                checkBox.setOnCheckedChangeListener { _, b ->
                    allSelected = b
                    selectedPositions.clear()
                    if (b) {
                        // Starts at 1 to skip the header: with 3 songs itemCount is 4, and
                        // positions 1, 2 and 3 are added.
                        for (i in 1 until itemCount) {
                            selectedPositions.add(i)
                        }
                    }
                    notifyDataSetChanged()

                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // Returning false tells ActionMode that the menu was not changed.
            return false
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onDestroyActionMode(mode: ActionMode) {

            // Leaving the mode drops every selection and the select-all flag, so the next mode
            // starts empty.
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            allSelected = false
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {

            item.title.toString()
            val itemsSelected: ArrayList<Song2> = ArrayList()

            // Converts back to song indices, so selectedPositions {1, 3} yields songs[0] and
            // songs[2], in list order rather than tap order.
            for (i in 0 until songs.size) {
                if (selectedPositions.contains(i + rowAdjustment)) {
                    itemsSelected.add(songs[i])
                }
            }


            app.config.SongActions.performAction(activity, item.itemId, itemsSelected)
            // Finishing triggers onDestroyActionMode, which clears the selection after the action
            // has run.
            mode?.finish()

            return true
        }

        // Returning true lets the mode start with this menu.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {

            val inflater = mode.menuInflater
            inflater.inflate(R.menu.frag_action_mod_album, menu)
            return true
        }
    }


    inner class TrackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Lets code that holds only the holder reach the adapter.
         */
        val adapter: DetailsAdapter get() = this@DetailsAdapter
    }
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)


}
