/*
 * Lists playlists in a RecyclerView behind one leading row at position 0. Drag reordering swaps
 * sort orders in the database, and a multi-select action mode acts on the chosen playlists.
 * Adapter positions are shifted by rowAdjustment (1) to index items, and mSelectedPositions stores
 * adapter positions, not list indices. Rows hand their holder to click, long-click and drag
 * listeners. The action mode turns the selected playlists into video paths on a background thread
 * before calling VideoUtils.handleItemAction.
 */
package app.playlist.menu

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
import app.ads.NativeAdViewHolder
import app.data.model.TablePlaylist
import app.music.adapter.BaseArtistAdapter
import app.touch.HolderStateListener
import app.touch.ItemMoveListener
import app.ui.ids.ViewIds
import app.util.runInBackground
import app.util.runOnMainThread
import unnamed.PlaylistClickListener
import unnamed.SelectionLongClickListener
import com.android.newmusic.db.AppDatabase
import com.google.android.material.card.MaterialCardView
import app.lock.ui.VideoUtils
import video.player.vqplayer.R
import java.util.ArrayList
import java.util.Collections

class PlaylistVideoAdapter(
    val activity: AppCompatActivity,
    val dragHelper: HolderStateListener,
    val mSelectedPositions: ArrayList<Int>
) : BaseArtistAdapter(activity), ItemMoveListener {


    /**
     * Runs for each step of a drag and converts both adapter positions to list indices, so moving
     * 2 to 3 swaps indices 1 and 2. The two playlists then exchange sortOrder values in the
     * database and in memory: with 5 and 7, the first now stores 7 and the second 5. Finally the
     * entries are swapped so the list order matches. The database writes run on whatever thread
     * reports the move.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

        val videoFrom = fromPosition - rowAdjustment
        val videoTo = toPosition - rowAdjustment
        val id_from = items[videoFrom]!!.id
        val id_to = items[videoTo]!!.id
        val sortFrom = items[videoFrom]!!.sortOrder
        val sortTo = items[videoTo]!!.sortOrder

        AppDatabase.getInstance(activity).playlistDao().updatePlaylistSortOrder(id_from, sortTo)
        AppDatabase.getInstance(activity).playlistDao().updatePlaylistSortOrder(id_to, sortFrom)

        items[videoFrom]!!.sortOrder = sortTo
        items[videoTo]!!.sortOrder = sortFrom
        Collections.swap(items, videoFrom, videoTo)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {

    }


    val rowViewType = 1
    /**
     * Playlists in display order; index i is shown at adapter position i + rowAdjustment. Binding,
     * moving and the action mode all dereference entries with !!, so they must not be null.
     */
    var items: MutableList<TablePlaylist?> = mutableListOf()

    init {
        // Reserves one slot at position 0 for the leading row, so getItemCount is items.size + 1
        // and every list index is position - 1.
        rowAdjustment = 1
    }

    override fun getItemCount(): Int {
        return items.size + rowAdjustment
    }

    /**
     * Only position 0 reports viewTypeAd; every other position is a playlist row, matching the
     * one-row offset.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return viewTypeAd;
        }
        return rowViewType;
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = holder.getItemViewType()

        // Branches are tested in order, so a view type of 0 takes the create-playlist branch
        // before the viewTypeAd check is reached.
        if (viewType == 0) {
            (holder as CreatePlaylistViewHolder).let {
                it.itemView.setOnClickListener(OpenPlaylistClickListener(it))
            }
        } else if (viewType == rowViewType) {
            (holder as VideoRowViewHolder).let {
                val item = items[position - rowAdjustment]
                it.itemView.findViewById<TextView>(ViewIds.txt_title)!!.text = item!!.playlistName
                // With videoCount 3 the subtitle reads "3 " plus the video string. A count of 0
                // hides it with GONE, so it takes no space.
                if (item.videoCount > 0) {
                    it.itemView.findViewById<TextView>(ViewIds.txt_reso).visibility = View.VISIBLE
                    it.itemView.findViewById<TextView>(ViewIds.txt_reso).text =
                        item.videoCount.toString() + " " + it.itemView.context.getString(R.string.video)
                } else {
                    it.itemView.findViewById<TextView>(ViewIds.txt_reso).visibility = View.GONE
                }
                // Selection is looked up by adapter position, the same form mSelectedPositions
                // stores. INVISIBLE keeps the check mark's space, so the row layout does not shift
                // when it toggles.
                val isSelected = holder.adapter.mSelectedPositions.contains(it.adapterPosition)
                it.itemView.findViewById<ImageView>(ViewIds.img_selection).visibility =
                    if (isSelected) View.VISIBLE else View.INVISIBLE

                // Listeners are replaced on every bind, so each one holds the item now bound to
                // this holder.
                it.itemView.findViewById<ImageButton>(ViewIds.img_menu)
                    .setOnClickListener(PlaylistOptionsClickListener(it.itemView, holder, item))
                it.itemView.findViewById<ImageView>(ViewIds.img_drag)
                    .setOnTouchListener(DragTouchListener(holder, item))
                // Row and card get separate click and long-click listeners, told apart by their
                // first argument: 0 for the row, 1 for the card.
                it.itemView.setOnClickListener(PlaylistClickListener(0, holder, item))
                it.itemView.setOnLongClickListener(SelectionLongClickListener(0, holder, item))
                it.itemView.findViewById<MaterialCardView>(ViewIds.img_card)
                    .setOnClickListener(PlaylistClickListener(1, holder, item))
                it.itemView.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(
                    SelectionLongClickListener(1, holder, item)
                )
            }
        } else if (viewType == viewTypeAd) {
            val nativeAdViewHolder = holder as NativeAdViewHolder
            nativeAdViewHolder.bindAd()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.getContext()
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder

        // Create-playlist and playlist holders keep a reference to this adapter for their
        // listeners. The ad holder is returned directly without one.
        if (viewType == 0) {
            val v = inflater.inflate(R.layout.layout_create_playlist, parent, false)
            holder = CreatePlaylistViewHolder(v, this)
        } else if (viewType == viewTypeAd) {
            val v = inflater.inflate(R.layout.ad_row_big_unified, parent, false)
            return NativeAdViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.row_video_playlist, parent, false)
            holder = VideoRowViewHolder(v, this)
        }
        return holder
    }

    class VideoRowViewHolder(view: View, val adapter: PlaylistVideoAdapter) :
        RecyclerView.ViewHolder(view)

    class CreatePlaylistViewHolder(view: View, val adapter: PlaylistVideoAdapter) :
        RecyclerView.ViewHolder(view)

    //action mode
    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frg_action_mod_v_playlist, menu)
            return true
        }


        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {

            // Ids are copied into this LongArray before mode.finish(), whose onDestroyActionMode
            // clears mSelectedPositions; the background work uses only this copy.
            var h: LongArray? = null
            try {
                h = LongArray(mSelectedPositions.size)
                val count = mSelectedPositions.size

                for (i in 0 until count) {
                    // Each stored adapter position maps to a list index by subtracting
                    // rowAdjustment, so position 1 reads items[0].
                    val video = items[mSelectedPositions[i] - rowAdjustment]!!
                    h!![i] = video.id
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val finalH = h;
            // The database lookup runs off the main thread. The resulting video paths return to
            // the main thread for handleItemAction, together with the tapped menu item's id.
            runInBackground {
                val details = AppDatabase.getInstance(activity).playlistDao().getDetailsByPlaylistIds(finalH!!)
                val datas = details.mapTo(ArrayList()) { it!!.videoPath }
                runOnMainThread {
                    VideoUtils.instance.handleItemAction(activity, item.itemId, 0, datas)
                }
            }
            // The action mode closes at once, before the background lookup has finished.
            mode?.finish()
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val item = menu.findItem(R.id.action_selectall)
                // The select-all menu item uses a CheckBox as its action view. A missing item or a
                // different view type throws, and the exception is only printed.
                val cb: CheckBox = item.getActionView() as CheckBox
                // The listener is detached while isChecked is synced from selectAll, so setting
                // the box does not rerun the select-all logic and rebuild the selection.
                cb.setOnCheckedChangeListener(null)
                cb.isChecked = selectAll
                cb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        selectAll = isChecked
                        // Selection starts at rowAdjustment, so with rowAdjustment 1 and 4
                        // playlists (itemCount 5) positions 1 to 4 are added.
                        var i = rowAdjustment
                        // Unchecking leaves the selection empty. Checking rebuilds it from
                        // scratch, so no position is listed twice.
                        mSelectedPositions.clear()
                        if (isChecked) {
                            val count = itemCount
                            while (i < count) {
                                mSelectedPositions.add(i)
                                i++
                            }
                        }
                        notifyDataSetChanged()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning false reports that the menu was not changed here.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clears the inherited actionMode reference and the selection, rebinds every row to
            // hide the check marks, and resets selectAll for the next mode.
            actionMode = null
            mSelectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }
    }

    /**
     * Flips one adapter position in the selection and rebinds only that row; returns true when the
     * position is now selected. On a list of Int, remove takes its argument as an element rather
     * than an index, so it deletes the value equal to position.
     */
    fun toggleSelection(position: Int): Boolean {
        var selected = false
        if (mSelectedPositions.contains(position)) {
            selected = false
            mSelectedPositions.remove(position)
            notifyItemChanged(position)
        } else {
            mSelectedPositions.add(position)
            notifyItemChanged(position)
            selected = true
        }
        return selected
    }
}
