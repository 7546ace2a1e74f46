/*
 * Feeds a RecyclerView list of albums with one extra leading row, at position 0, that shows a
 * horizontal strip of new albums, and lets the user select albums in a contextual action mode.
 * Album rows are bound from albums, offset by rowAdjustment, while the header row binds newAlbums
 * through a NewSongsAdapter that is created once and then reused. Selection state lives in the
 * shared selectedPositions list, which stores adapter positions (header included). That list is
 * filled by toggleSelection or the select-all checkbox, read when rows bind, and cleared when the
 * action mode ends. An action-item click turns the selected positions into album ids, loads their
 * songs off the main thread and runs the chosen action back on the main thread.
 */
package app.music.adapter

import android.content.Context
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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.media.model.ObjAlbum
import app.playlist.menu.ResizableViewHolder
import app.ads.NativeAdViewHolder
import app.ads.NativeAdLoader
import app.ui.ids.ViewIds
import com.android.newmusic.widgets.SqureImageView
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import app.music.adapter.NewSongsAdapter
import app.music.adapter.BaseArtistAdapter
import app.music.adapter.AlbumClickListener
import app.util.AppUtils
import video.player.vqplayer.R
import java.util.ArrayList

/**
 * selectedPositions is held by reference, so whoever passes it in sees every change made here;
 * newAlbumId picks the album row that shows the new badge and is also handed to the inner adapter.
 */
class AlbumAdapter2(
    val activity: AppCompatActivity,
    val selectedPositions: ArrayList<Int>,
    var newAlbumId: Long
) :
    BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {

    /**
     * Must be true, together with a non-null newAlbums, for the header row to expand; otherwise
     * the header is collapsed.
     */
    var showNewAlbums = false
    /**
     * Created on the first header bind and kept afterwards, so the strip keeps the same adapter
     * across binds.
     */
    var innerAdapter: NewSongsAdapter? = null

    val tag = "AlbumAdapter_all"
    var albums: List<ObjAlbum> = ArrayList()
    /**
     * Nullable; a null list collapses the header just as a false showNewAlbums does.
     */
    var newAlbums: List<ObjAlbum>? = ArrayList()

    /**
     * A rowAdjustment of 1 reserves adapter position 0 for the header, so album index i sits at
     * position i + 1.
     */
    init {
        sortMode = 101
        rowAdjustment = 1
    }

    /**
     * For example, 5 albums give 6 rows: the header plus positions 1 to 5.
     */
    override fun getItemCount(): Int {
        return this.albums.size + this.rowAdjustment
    }

    /**
     * Position 0 maps to index -1, which getOrNull turns into an empty label; other rows use the
     * upper-cased first character of the name, so "blue" gives "B", and a null or empty name gives
     * an empty label.
     */
    override fun getSectionName(position: Int): String {
        val album = this.albums.getOrNull(position - this.rowAdjustment) ?: return ""
        val name = album.name
        return if (name.isNullOrEmpty()) "" else name[0].toString().toUpperCase()
    }

    /**
     * Only the header and item types come from here; position 0 is always the header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) viewTypeHeader else viewTypeItem
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            viewTypeAd -> {
                val nativeAdViewHolder = holder as NativeAdViewHolder
                val context: Context = this.context
                println()
                // Stays true when the connectivity check itself fails
                var isConnected = true
                // Counts as connected when any network reports CONNECTED; if getNetworkInfo
                // returns null, the !! throws and the catch leaves the default of true.
                try {
                    val connectivityManager =
                        context.getSystemService("connectivity") as ConnectivityManager
                    isConnected = connectivityManager.allNetworks.any {
                        connectivityManager.getNetworkInfo(it)!!.state == NetworkInfo.State.CONNECTED
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // When connected, the loader gets the last loaded ad and its time, and the
                // callback stores a newly loaded ad and the current time for later binds; when
                // offline, the ad row is collapsed.
                if (isConnected) {
                    NativeAdLoader.loadAd(
                        context,
                        lastAdTime,
                        adLoader,
                        nativeAdViewHolder,
                        object : NativeAdLoader.NativeAdCallback {
                            override fun onNativeAdLoaded(nativeAd: e.f.b.b.a.u.j) {
                                adLoader = nativeAd
                                lastAdTime = System.currentTimeMillis()
                            }
                        })
                } else {
                    nativeAdViewHolder.collapse()
                }
            }
            viewTypeHeader -> {

                val h = holder as NewAlbumsViewHolder
                val items = this.newAlbums

                // An empty but non-null list still expands the header, but its two titles are then
                // left as they were.
                if (items != null && showNewAlbums) {
                    val v = h.itemView
                    h.expand()
                    val rv: RecyclerView =
                        v.findViewById(R.id.inner_recyclerView)
                    // The layout manager and the adapter are attached only once per header view;
                    // later binds just refresh the data.
                    if (rv.layoutManager == null) rv.layoutManager = LinearLayoutManager(
                        rv.context, LinearLayoutManager.HORIZONTAL, false
                    )
                    val ma = this
                    if (ma.innerAdapter == null) {
                        ma.innerAdapter = NewSongsAdapter(ma.activity, ma.newAlbumId)
                    }
                    // Set on every bind because newAlbumId is a var and can change after the inner
                    // adapter was created.
                    ma.innerAdapter?.currentAlbumId = ma.newAlbumId
                    ma.innerAdapter?.submitList(items)
                    if (rv.adapter == null) {
                        rv.adapter = ma.innerAdapter
                        rv.setHasFixedSize(true)
                    } else {
                        rv.adapter?.notifyDataSetChanged()
                    }
                    if (items.isNotEmpty()) {
                        val t1: TextView = v.findViewById(R.id.txt_title_new)
                        t1.text = v.context.getString(R.string.new_album)
                        val t2: TextView = v.findViewById(R.id.txt_title_all)
                        t2.text = v.context.getString(R.string.all_albums)

                    }

                } else h.collapse()
            }
            viewTypeItem -> {
                // Subtracting the header row turns adapter position 3 into albums[2].
                val currentPosition = position - this.rowAdjustment
                val holder2 = holder as AlbumViewHolder
                val album = this.albums[currentPosition]

                val rootView = holder2.itemView
                val img_new: ImageView = rootView.findViewById(R.id.img_new)

                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // badge shows.
                img_new.setVisibility(if (album.albumId == newAlbumId) View.VISIBLE else View.INVISIBLE)

                val txt_title: TextView = rootView.findViewById(R.id.txt_title)
                txt_title.text = album.name

                val txt_reso: TextView = rootView.findViewById(R.id.txt_reso)
                txt_reso.text = album.numberOfSongs.toString()

                // Checked against adapterPosition, the same numbering (header included) that
                // toggleSelection and select-all store.
                val isSelected = selectedPositions.contains(
                    holder2.adapterPosition
                )

                val img_selection: ImageView = rootView.findViewById(R.id.img_selection)
                img_selection.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

                val albumArtUri = Uri.withAppendedPath(
                    Uri.parse("content://media/external/audio/albumart"),
                    album.albumId.toString()
                )

                SongActions.loadImage(
                    activity,
                    albumArtUri,
                    rootView.findViewById<SqureImageView>(R.id.img_thumb)
                )
                // Listeners are set on every bind, replacing those left on a recycled view, so
                // each one refers to the album now shown.
                rootView.findViewById<ImageView>(R.id.img_menu_album)
                    .setOnClickListener(
                        AlbumClickListener(
                            rootView,
                            holder2,
                            album
                        )
                    )
                rootView.findViewById<MaterialCardView>(R.id.img_card).setOnClickListener(
                    ArtistClickListener(holder2, album)
                )
                rootView.findViewById<MaterialCardView>(R.id.img_card).setOnLongClickListener(
                    ArtistLongClickListener(holder2, album)
                )
                rootView.setOnLongClickListener(CardLongPressHandler(rootView))
                rootView.setOnClickListener(CardClickForwarder(rootView))
            }
        }
    }

    /**
     * Any unknown view type falls back to an album row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            viewTypeAd -> {
                NativeAdViewHolder(inflater.inflate(R.layout.ad_row_big_unified, parent, false))
            }
            viewTypeHeader -> {
                NewAlbumsViewHolder(
                    inflater.inflate(
                        R.layout.layout_new_items_recyclerview_album, parent, false
                    )
                )
            }
            viewTypeItem -> {
                AlbumViewHolder(
                    inflater.inflate(R.layout.row_music_card, parent, false)
                )
            }
            else -> {
                AlbumViewHolder(
                    inflater.inflate(R.layout.row_music_card, parent, false)
                )
            }
        }
    }

    /**
     * pos is an adapter position; returns the new state, true when pos was added and false when it
     * was removed, and redraws only that row.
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

    /**
     * Drives the contextual action bar; its state lives in actionMode, selectAll and
     * selectedPositions, and all three are reset when the mode is destroyed.
     */
    val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val menuItem = menu.findItem(R.id.action_selectall)
                val actionView: View? = menuItem.getActionView()

                val checkBox: CheckBox = actionView as CheckBox
                // Removing the listener first keeps setChecked from firing the select-all logic
                // while the box is only being synced to selectAll.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.setChecked(selectAll)

                checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        selectAll = isChecked
                        selectedPositions.clear()
                        if (isChecked) {

                            // Selects every album row and skips the header: with 5 albums,
                            // itemCount is 6, so positions 1 to 5 are added.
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
                // A missing menu item, or an action view that is not a CheckBox, ends up here and
                // leaves the box unwired.
                e.printStackTrace()
            }
            // Returning false tells ActionMode that the menu was not changed here.
            return false
        }

        // Also runs after mode.finish() in onActionItemClicked, so selection and select-all never
        // outlive the mode.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            selectedPositions.clear()
            notifyDataSetChanged()
            selectAll = false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
            item.title.toString()
            // Album ids are copied out before the work goes async, because finishing the mode
            // below clears selectedPositions.
            val strings: Array<String?> = arrayOfNulls(selectedPositions.size)
            run {
                var i = 0
                for (position in selectedPositions) {
                    strings[i] = albums[position - rowAdjustment].albumId.toString()
                    i++
                }
            }
            // The song lookup runs off the main thread; the action for the clicked item id is then
            // posted back to the main thread.
            AppUtils.runAsync {
                val arrayList = SongActions.getSongsByCategory(
                    context,
                    strings.requireNoNulls(),
                    sortMode
                )
                AppUtils.runOnMain {
                    SongActions.performAction(activity, item.itemId, arrayList)
                }
            }
            mode?.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_album, menu)
            return true
        }
    }

    inner class AlbumViewHolder(view: View?) : RecyclerView.ViewHolder(
        view!!
    ) {
        /**
         * Lets code that holds only the view holder reach this adapter.
         */
        val outer: AlbumAdapter2 get() = this@AlbumAdapter2
    }

    fun isActionMode(): Boolean = actionMode != null

    /** Reopens the selection action mode (after recreation). */
    fun enableMultiSelection() {
        // Storing the returned mode is what makes isActionMode report true.
        actionMode = activity.startSupportActionMode(actionModeCallback)
    }

    /**
     * Header holder; the header binding calls its expand and collapse to show or hide the
     * new-albums strip.
     */
    inner class NewAlbumsViewHolder(view: View?) : ResizableViewHolder(
        view!!
    )
}
