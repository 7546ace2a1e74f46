/*
 * Adapter for a fast-scroll list of Foldertype rows, each showing its folder's item count, a
 * selection marker and a "new" badge, with click handlers attached. The caller owns
 * mSelectedPositions, and the adapter changes it in place. toggleSelection, the select-all
 * checkbox and onDestroyActionMode all change that shared list. onActionItemClicked reads the list
 * to turn the chosen positions into folder paths. It lists their videos on a background thread and
 * then runs the chosen menu action on the UI thread.
 */
package app.video.adapter

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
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
import app.config.MediaUtils
import app.lock.ui.VideoUtils
import app.music.adapter.BaseArtistAdapter
import app.util.AppUtils
import unnamed.FolderClickListener
import unnamed.ItemLongClickListener
import com.android.newmusic.video.model.Folder
import com.android.newmusic.video.model.Foldertype
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R

class FolderAdapter2(val activity: AppCompatActivity, val mSelectedPositions: java.util.ArrayList<Int>) : BaseArtistAdapter(activity),FastScrollRecyclerView.SectionedAdapter {
    /**
     * A plain var with no setter: assigning it does not notify the adapter. A null or empty list
     * counts as zero items, but binding and actions use !!, so it must be non-null once rows
     * exist.
     */
    var folders: List<Foldertype>? = java.util.ArrayList()

    /**
     * Gives the fast-scroll bubble the uppercased first character of the folder name, so "movies"
     * gives "M". A missing folder, a null or empty name, or a bad index gives "".
     */
    override fun getSectionName(i: Int): String {
        return try {
            // let (not ?.let) passes a null name through, so isNullOrEmpty covers it.
            folders!![i].folder?.name.let {
                if (it.isNullOrEmpty()) {
                    ""
                } else {
                    it[0].toString().toUpperCase()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return ""
        }
    }

    override fun getItemCount(): Int {
        return if (folders.isNullOrEmpty()) 0 else folders!!.size
    }

    /**
     * There is only one view type, so onCreateViewHolder inflates the same row layout in either
     * branch.
     */
    override fun getItemViewType(i: Int): Int {
        return viewTypeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder.itemViewType == viewTypeItem) {
            val folderHolder = holder as FolderViewHolder
            val fld = folders!![i]
            val view: View = folderHolder.itemView
            val folder: Folder? = fld.folder
            var title: TextView

            // A row whose entry has no folder gets no values or listeners from this bind.
            if (folder != null) {
                // The title is written only for paths containing the hidden marker, and for those
                // the stored name is decoded before display.
                if (folder.path.contains(MediaUtils.hiddenMarkerPath)) {
                    title = view.findViewById(R.id.txt_title)
                    title.text = MediaUtils.decodeBase64Url(folder.name)
                }
                val reso = view.findViewById<TextView>(R.id.txt_reso)
                reso.visibility = View.GONE
                val dur = view.findViewById<TextView>(R.id.txt_dur)
                dur.text = " " + folder.count + " "
                val img =
                    view.findViewById<ImageView>(R.id.img_selection)
                // The marker is matched by adapter position. INVISIBLE keeps its layout space so
                // rows do not shift when selection changes.
                img.visibility =
                    if (folderHolder.adapterPosition in mSelectedPositions) View.VISIBLE else View.INVISIBLE
                val imgNew = view.findViewById<ImageView>(R.id.img_new)
                imgNew!!.visibility = if (folder._new) View.VISIBLE else View.INVISIBLE

                // Listeners are rebuilt on every bind so they capture this row's current folder
                // and holder.
                view.findViewById<ImageButton>(R.id.img_menu).setOnClickListener(
                    FolderMenuClickListener(
                        view,
                        folder,
                        folderHolder,
                        fld
                    )
                )
                // The card and the whole row get separate click and long-click listeners, told
                // apart only by the first argument, 0 or 1.
                view.findViewById<MaterialCardView>(R.id.img_card)
                    .setOnClickListener(FolderClickListener(0, view, folder, folderHolder, fld))
                view.findViewById<MaterialCardView>(R.id.img_card)
                    .setOnLongClickListener(ItemLongClickListener(0, view, folder, folderHolder, fld))
                view.setOnLongClickListener(ItemLongClickListener(1, view, folder, folderHolder, fld))
                view.setOnClickListener(FolderClickListener(1, view, folder, folderHolder, fld))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // create a new view
        val inflater = LayoutInflater.from(parent.context)
        val holder: FolderViewHolder

        if (i == viewTypeItem) {
            val v = inflater.inflate(R.layout.row_video_all_folder, parent, false)
            holder = FolderViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.row_video_all_folder, parent, false)
            holder = FolderViewHolder(v)
        }
        return holder

    }

    /**
     * Flips membership of pos and returns the new state. Example: with [2, 5], toggleSelection(5)
     * leaves [2] and returns false, and toggleSelection(7) gives [2, 7] and returns true. Only
     * that one item is redrawn.
     */
    fun toggleSelection(pos: Int): Boolean {
        val selected: Boolean
        if (mSelectedPositions.contains(pos)) {
            selected = false
            mSelectedPositions.remove(pos)
            notifyItemRangeChanged(pos, 1, null)
        } else {
            mSelectedPositions.add(pos)
            selected = true
            notifyItemRangeChanged(pos, 1, null)
        }
        return selected
    }

    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        // Returns false, which tells ActionMode the menu was not changed. A missing item, or an
        // action view that is not a CheckBox, is printed and ignored.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val item = menu.findItem(R.id.action_selectall)
                val checkBox: CheckBox = item.actionView as CheckBox
                // The listener is detached before isChecked is set, so syncing the box to
                // selectAll does not run the clearing logic below.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = selectAll
                checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                    selectAll = isChecked
                    mSelectedPositions.clear()
                    // Checking selects every position from 0 to itemCount - 1. Unchecking leaves
                    // the list cleared.
                    if (isChecked)
                        (0 until itemCount).forEach { mSelectedPositions.add(it) }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        // Inflates the action menu once, when the mode starts, and returns true so the mode is
        // shown.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater: MenuInflater = mode.menuInflater
            inflater.inflate(R.menu.frg_action_mod_v_locked_folder, menu)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            // Paths are copied now, in selection order, because mode.finish() below runs
            // onDestroyActionMode, which clears mSelectedPositions before the background work
            // starts.
            val paths = Array(mSelectedPositions.size) { "" }
            mSelectedPositions.forEachIndexed { index2, it ->
                paths[index2] = folders!![it].folder?.path.toString()
            }
            // Listing videos happens off the UI thread. The action itself runs back on the UI
            // thread with the collected file paths.
            AppUtils.runInBackground {
                val itemFiles =
                    VideoUtils.toPaths(
                        VideoUtils.instance.listVideos(
                            context,
                            paths,
                            4
                        )
                    )
                AppUtils.runOnUiThread {
                    VideoUtils.instance
                        .handleItemAction(context, item.itemId, 0, itemFiles)
                }
            }
            mode?.finish()
            return true
        }

        // Resets selection state and the select-all flag and redraws every row, so no markers
        // remain after the mode ends.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            mSelectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }
    }

    /**
     * Exposes the owning adapter to code that holds only the holder.
     */
    inner class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: FolderAdapter2 get() = this@FolderAdapter2
    }
}
