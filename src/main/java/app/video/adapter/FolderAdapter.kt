/*
 * Binds a video-folder list in a RecyclerView whose first three rows are fixed: position 0 is a
 * native ad, 1 a horizontal strip of new videos, 2 the last-played video, and positions from 3 on
 * are folders at index position minus rowAdjustment. updateData splits one incoming list into
 * these parts and sets flags that decide whether the fixed rows expand or collapse when bound. Row
 * selection lives in the caller-supplied selectedPositions list, which toggleSelection, the
 * select-all checkbox and the action-mode callback all change, and it stores adapter positions
 * rather than folder indexes. Menu actions collect videos from the selected folders off the main
 * thread, then hand the result back on it.
 */
package app.video.adapter

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.adapter.BaseArtistAdapter
import app.lock.ui.SettingsStore
import app.lock.ui.VideoUtils
import app.ads.NativeAdLoader
import app.ads.NativeAdViewHolder
import app.playlist.menu.ResizableViewHolder
import app.playlist.menu.VideoCardAdapter
import app.ui.ids.ViewIds
import app.util.AppUtils
import unnamed.AlbumClickListener
import unnamed.SectionLongClickListener
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.model.Foldertype
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.ObjLastPlayed
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R
import java.io.File
import java.text.DecimalFormat
import java.util.Locale

/**
 * The activity is dereferenced with !! while the base class is built, so a null activity throws at
 * construction. selectedPositions is the caller's own list object, so selections made here are
 * visible to the caller.
 */
class FolderAdapter(val activity: AppCompatActivity?, private val selectedPositions: ArrayList<Int>) : BaseArtistAdapter(activity!!), FastScrollRecyclerView.SectionedAdapter {


    /**
     * Holds only the type-2 entries from updateData, and becomes null if updateData receives null,
     * which getItemCount treats as empty.
     */
    private var folders: List<Foldertype>? = ArrayList()
    /**
     * hasNewVideos and hasLastPlayed gate rows 1 and 2. newVideos and lastPlayed can keep values
     * from an earlier update while their flag is false, so the flag is what decides whether the
     * row shows.
     */
    private var hasNewVideos = false
    private var hasLastPlayed = false
    private var newVideos: ArrayList<MediaWrapper>? = ArrayList()
    private var lastPlayed: ObjLastPlayed? = null
    /**
     * Created on the first bind of the header row and reused afterwards, so later binds only
     * resubmit the list.
     */
    private var innerAdapter: VideoCardAdapter? = null

    init {
        // Three fixed rows precede the folders, and every folder index in this class is computed
        // as position minus this value.
        rowAdjustment = 3
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> viewTypeAd
            1 -> viewTypeHeader
            2 -> viewTypeExtra
            else -> viewTypeItem
        }
    }

    /**
     * Returns the upper-cased first letter of the folder name for the fast-scroll bubble. For
     * positions 0 to 2 the index goes negative, the list access throws, and the catch returns an
     * empty string.
     */
    override fun getSectionName(position: Int): String {
        return try {
            val name = folders!![position - rowAdjustment].folder?.name
            if (name.isNullOrEmpty()) "" else name[0].toString().uppercase(Locale.getDefault())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * With no folders the count is 0, so the ad, new-videos and last-played rows are hidden too.
     * With 5 folders the count is 3 + 5 = 8.
     */
    override fun getItemCount(): Int {
        return if (folders.isNullOrEmpty()) 0
        else rowAdjustment + folders!!.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view: View
        return when (viewType) {
            viewTypeHeader -> {
                view = inflater.inflate(R.layout.layout_new_items_recyclerview_video, viewGroup, false)
                NewItemsViewHolder(view)
            }
            viewTypeExtra -> {
                view = inflater.inflate(R.layout.row_video_item_lastplayed, viewGroup, false)
                LastPlayedViewHolder(view)
            }
            viewTypeAd -> {
                view = inflater.inflate(R.layout.ad_row_big_unified, viewGroup, false)
                NativeAdViewHolder(view)
            }
            else -> {
                view = inflater.inflate(R.layout.row_video_all_folder, viewGroup, false)
                FolderViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fixed rows are never removed. When their data is missing they are collapsed in place,
        // which keeps folder positions offset by exactly three.
        if (holder.itemViewType == viewTypeExtra) {
            holder as LastPlayedViewHolder
            if (lastPlayed != null && hasLastPlayed) {
                val item = lastPlayed!!
                val v = holder.itemView
                holder.expand()
                val file = File(item.path)
                v.findViewById<TextView>(ViewIds.txt_title).text = file.name
                v.findViewById<AsynchTextView>(ViewIds.txt_dur)!!.text = app.media.util.MediaUtils.formatDuration(item.duration)
                VideoUtils.loadThumbnail(v.context, v.findViewById(ViewIds.img_thumb), Uri.fromFile(file))
                VideoUtils.loadThumbnail(v.context, v.findViewById(ViewIds.img_thumb), Uri.fromFile(file))

                val settingsStore = SettingsStore.getInstance(v.context)
                // Progress is looked up by the file path, so the bar shows whatever the settings
                // store saved for that path.
                val prog = settingsStore!!.getProgress(item.path!!)
                v.findViewById<ProgressBar>(ViewIds.progressBar3).progress = prog

                v.setOnClickListener(LastPlayedClickListener(v, holder, item))
                v.setOnLongClickListener(VideoItemLongClickListener(v, file, holder, item))
                // The card gets its own click and long-click listeners, separate from the ones set
                // on the whole row.
                v.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(ForwardClickListener(holder, item))
                v.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(ForwardLongClickListener(holder, item))

                v.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(ClearLastPlayedClickListener(v))
            } else holder.collapse()
        } else if (holder.itemViewType == viewTypeHeader) {
            holder as NewItemsViewHolder
            if (newVideos != null && hasNewVideos) {
                val v = holder.itemView
                holder.expand()
                // The single innerAdapter instance is shared across binds, so a recycled header
                // holder receives the same adapter.
                if (innerAdapter == null) {
                    innerAdapter = VideoCardAdapter()
                }
                val innerRecyclerView = v.findViewById<RecyclerView>(ViewIds.inner_recyclerView)

                // The layout manager and adapter are attached only the first time a given inner
                // RecyclerView is seen. On later binds the list is resubmitted and the attached
                // adapter is told its whole data set changed.
                if (innerRecyclerView.layoutManager == null) {
                    innerRecyclerView.run {
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    }
                }
                innerAdapter?.submitList(newVideos!!)
                if (v.findViewById<RecyclerView>(ViewIds.inner_recyclerView).adapter == null) {
                    v.findViewById<RecyclerView>(ViewIds.inner_recyclerView).adapter = innerAdapter
                    v.findViewById<RecyclerView>(ViewIds.inner_recyclerView).setHasFixedSize(true)
                } else {
                    v.findViewById<RecyclerView>(ViewIds.inner_recyclerView).adapter?.notifyDataSetChanged()
                }

                v.findViewById<TextView>(ViewIds.txt_title_new).text = v.context.getString(R.string.new_videos)
                // Within this header only the new-videos title stays visible.
                v.findViewById<TextView>(ViewIds.txt_title_all).visibility = View.GONE

            } else holder.collapse()


        } else if (holder.itemViewType == viewTypeItem) {

            holder as FolderViewHolder
            // Folder rows map to folders at position minus three, so position 3 shows folders[0].
            val aFold = folders!![position - rowAdjustment]
            val v = holder.itemView
            // Entries without a folder object return early without binding any view.
            if (aFold.folder == null) return
            else {
                val afl = aFold.folder!!

                val name = afl.name
                val count = afl.count

                v.findViewById<TextView>(ViewIds.txt_title).text = name
                // Size text is written only for positive sizes. For example, folSize 1536 gives
                // log10(1536)/log10(1024) ≈ 1.06, which truncates to 1 step, and 1536 / 1024 = 1.5
                // formats as "1.5 KB". A size of 500 gives 0 steps and "500 B".
                if (afl.folSize > 0) {
                    // human-readable size with 1024-based units
                    val folSize = afl.folSize
                    holder.sizeText.text = if (folSize <= 0) "" else {
                        val units = arrayOf("B", "KB", "MB", "GB", "TB")
                        val digitGroups = (Math.log10(folSize.toDouble()) / Math.log10(1024.0)).toInt()
                        DecimalFormat("#,##0.#").format(folSize / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
                    }
                }
                holder.countText.text = " $count "

                val img = v.findViewById<ImageView>(ViewIds.img_thumb)
                val settingsStore = SettingsStore.getInstance(v.context)
                // The thumbnail tint is the value getFolderSortColumn returns for this folder's
                // path.
                img!!.setColorFilter(settingsStore!!.getFolderSortColumn(afl.path, true))

                // Selection is checked by adapter position, matching what toggleSelection and
                // select-all store, not by folder index.
                val isSelected = selectedPositions.contains(holder.getAdapterPosition())
                v.findViewById<ImageView>(ViewIds.img_selection).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE


                v.findViewById<ImageView>(ViewIds.img_new).visibility = if (afl._new) View.VISIBLE else View.INVISIBLE

                v.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(FolderClickListener(v, afl, holder, aFold))
                v.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(AlbumClickListener(0, v, afl, holder, aFold))
                v.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(SectionLongClickListener(0, v, afl, holder, aFold))
                v.setOnLongClickListener(SectionLongClickListener(1, v, afl, holder, aFold))
                v.setOnClickListener(AlbumClickListener(1, v, afl, holder, aFold))
            }
        } else if (holder.itemViewType == viewTypeAd) {
            holder as NativeAdViewHolder

            println()
            // a failed connectivity lookup counts as connected
            var connected = false
            try {
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                // An ad is requested as soon as any network reports CONNECTED. If none does, the
                // ad row is collapsed instead.
                for (network in connectivityManager.allNetworks) {
                    if (connectivityManager.getNetworkInfo(network).state.equals(NetworkInfo.State.CONNECTED)) {
                        connected = true
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                connected = true
            }
            if (connected) {
                // loadAd receives the previously loaded ad and the time stored at the last load.
                // On success the callback replaces both, so later binds of the ad row pass the
                // newest ad and its load time.
                NativeAdLoader.loadAd(context, selectedSongId, adLoader, holder, object : NativeAdLoader.NativeAdCallback {
                    override fun onNativeAdLoaded(nativeAd: e.f.b.b.a.u.j) {
                        adLoader = nativeAd
                        selectedSongId = System.currentTimeMillis()
                    }
                })
            } else {
                holder.collapse()
            }

        }
    }

    /**
     * Holder for folder rows. adapter exposes the enclosing FolderAdapter to code that holds only
     * the holder. Binding writes sizeText and countText through these cached fields and looks up
     * the other views again through ViewIds.
     */
    inner class FolderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val adapter: FolderAdapter get() = this@FolderAdapter
        val titleText: TextView = v.findViewById(R.id.txt_title)
        val sizeText: TextView = v.findViewById(R.id.txt_reso)
        val countText: TextView = v.findViewById(R.id.txt_dur)
        val menuButton: ImageView = v.findViewById(R.id.img_menu)
        val selectionImage: ImageView = v.findViewById(R.id.img_selection)
        val newImage: ImageView = v.findViewById(R.id.img_new)
        val cardView: View = v.findViewById(R.id.img_card)

    }

    /**
     * Extends ResizableViewHolder, which supplies the expand and collapse calls onBindViewHolder
     * uses to show or shrink this row; NewItemsViewHolder below does the same for the header.
     */
    inner class LastPlayedViewHolder(v: View) : ResizableViewHolder(v) {
        val titleText: TextView = v.findViewById(R.id.txt_title)
        val durationText: TextView = v.findViewById(R.id.txt_dur)
        val thumbImage: ImageView = v.findViewById(R.id.img_thumb)
        val menuButton: View = v.findViewById(R.id.img_menu)
        val cardView: View = v.findViewById(R.id.img_card)
        val progressBar: ProgressBar = v.findViewById(R.id.progressBar3)
    }

    inner class NewItemsViewHolder(v: View) : ResizableViewHolder(v)

    /**
     * Flips one adapter position in or out of the selection and rebinds only that row so its check
     * mark updates. It returns the new state: toggling 4 twice adds it and then removes it,
     * returning true and then false. remove here removes the value, not the element at that index.
     */
    fun toggleSelection(position: Int): Boolean {
        val isSelected: Boolean
        if (selectedPositions.contains(position)) { //de-select
            selectedPositions.remove(position)
            isSelected = false
            notifyItemRangeChanged(position, 1, null)
        } else {
            selectedPositions.add(position)
            isSelected = true
            notifyItemRangeChanged(position, 1, null)
        }

        return isSelected
    }

    /**
     * Drives the contextual action bar for multi-select. The framework calls create, then prepare,
     * then item clicks, and finally destroy when the mode ends.
     */
    val actionCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            actionMode.menuInflater.inflate(R.menu.frg_action_mod_v_folder, menu)
            return true
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {

            try {
                val t = menu.findItem(R.id.action_selectall).actionView as CheckBox
                // The listener is detached before isChecked is set, so syncing the checkbox to
                // selectAll does not fire the handler and rewrite the selection.
                t.setOnCheckedChangeListener(null)
                t.isChecked = selectAll
                t.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                        selectAll = isChecked
                        selectedPositions.clear()
                        if (isChecked) {
                            // Select-all adds only folder positions, from rowAdjustment up to
                            // itemCount minus one. With 5 folders that is positions 3 to 7.
                            var i = rowAdjustment
                            val n = itemCount
                            while (i < n) {
                                selectedPositions.add(i)
                                i++
                            }
                        }
                        notifyDataSetChanged()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returning false tells ActionMode the menu was not changed.
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            // Resets the base class's actionMode reference and empties the selection. It then
            // rebinds every row so the check marks disappear.
            this@FolderAdapter.actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }

        override fun onActionItemClicked(actionMode: ActionMode?, item: MenuItem): Boolean {

            // Paths are captured before actionMode.finish() below, because ending the mode runs
            // onDestroyActionMode, which clears selectedPositions.
            val paths = Array(selectedPositions.size) { folders!![selectedPositions[it] - rowAdjustment].folder?.path.toString() }

            // Video collection runs on a background thread, then the menu action for item runs on
            // the main thread with the collected paths. The action mode closes without waiting for
            // either.
            AppUtils.runInBackground {
                val ppl = VideoUtils.collectVideos(context, paths, 4, false)

                val resultLists = VideoUtils.toPaths(ppl)
                AppUtils.runOnMainThread(MenuActionLambda(context, item, resultLists))
            }

            actionMode?.finish()
            return true
        }
    }

    /**
     * Splits one mixed list by type: entries of type 2 become folder rows, the first type-5 entry
     * supplies the new videos, and the first type-4 entry supplies the last-played video. Returns
     * true when the input has any entries at all, even if none are folders. It issues no notify
     * call itself.
     */
    fun updateData(flds: List<Foldertype>?): Boolean {
        val dataPresent = !(flds == null || flds.isEmpty())
        folders = flds?.filter { it.type == 2 }

        val extraItems = flds?.filter { it.type == 5 }
        if (extraItems.isNullOrEmpty()) {
            hasNewVideos = false
        } else {
            hasNewVideos = true
            newVideos = extraItems[0].newVideos
        }

        val lastplayedItems = flds?.filter { it.type == 4 }
        if (lastplayedItems.isNullOrEmpty()) {
            hasLastPlayed = false
        } else {
            hasLastPlayed = true
            lastPlayed = lastplayedItems[0].last_played_video
        }
        return dataPresent
    }
}
