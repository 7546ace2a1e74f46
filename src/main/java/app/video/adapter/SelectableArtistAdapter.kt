/*
 * Lists ObjRange entries as rows behind a native ad row at position 0, with multi-select driven by
 * an ActionMode. Data rows sit at adapter position index + rowAdjustment, and selected holds
 * adapter positions, so lookups subtract rowAdjustment to reach items. Selection changes through
 * toggleSelection or the select-all checkbox. An action item click gathers the selected entries,
 * fetches their songs in the background and hands the result to RemoveSelectedTask on the main
 * thread. Ending the action mode clears selected, selectAll and actionMode.
 */
package app.video.adapter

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
import app.media.model.ObjRange
import app.music.adapter.BaseArtistAdapter
import app.config.SongActions
import app.ui.ids.ViewIds
import app.util.AppUtils
import unnamed.ArtistLongClickListener
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R

/**
 * selected is supplied by the caller and is cleared and filled in place here.
 */
class SelectableArtistAdapter(
    val activity: AppCompatActivity,
    val selected: ArrayList<Int>,
    var currentId: Int
) :
    BaseArtistAdapter(activity), FastScrollRecyclerView.SectionedAdapter {
        /**
         * When null, getItemCount reports 0, so no rows are created.
         */
        var items: ArrayList<ObjRange?>? = ArrayList()

        /**
         * sortMode 110 is passed on to the song query; rowAdjustment 1 reserves position 0 for the
         * ad row.
         */
        init {
            sortMode = 110
            rowAdjustment = 1
        }

        val actionCallback: ActionMode.Callback = object : ActionMode.Callback {
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Fails if the menu lacks action_selectall or its action view is not a CheckBox;
                // the exception is printed and preparation continues.
                try {
                    val item = menu.findItem(R.id.action_selectall)
                    val cb = item.actionView as CheckBox
                    // The listener is detached before isChecked is set, so syncing the box to
                    // selectAll does not fire the handler and rebuild the selection.
                    cb.setOnCheckedChangeListener(null)
                    cb.isChecked = (selectAll)
                    cb.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                        this@SelectableArtistAdapter.selectAll = isChecked

                        selected.clear()
                        if (isChecked) {
                            // Select-all stores every data row position. With 3 items, itemCount
                            // is 4, so positions 1, 2 and 3 are added and the ad row is skipped.
                            var i = rowAdjustment

                            while (i < itemCount) {

                                selected.add(i++)
                            }
                        }
                        notifyDataSetChanged()
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning false tells ActionMode that the menu was not changed.
                return false
            }

            // Also runs after the finish call in onActionItemClicked, so all selection state is
            // reset here in one place.
            override fun onDestroyActionMode(mode: ActionMode) {
                this@SelectableArtistAdapter.actionMode = null
                this@SelectableArtistAdapter.selected.clear()
                this@SelectableArtistAdapter.notifyDataSetChanged()


                this@SelectableArtistAdapter.selectAll = false
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {

                // Selected entries are copied out first, because finishing the mode below clears
                // selected.
                val v: MutableList<ObjRange?> = ArrayList()
                for (pos in selected) {
                    v.add(items!!.get(pos - rowAdjustment))
                }
                // Songs for the selected entries are fetched off the main thread, then
                // RemoveSelectedTask gets the clicked item and the result on the main thread.
                AppUtils.runInBackground {
                    AppUtils.runOnMainThread(
                        RemoveSelectedTask(
                            this@SelectableArtistAdapter, item,
                            SongActions.getSongsByComposerOrYear(
                                activity,
                                v.map { it?.start.toString() }.toTypedArray(),
                                sortMode

                            )
                        )
                    )


                }
                mode?.finish()
                return true
            }

            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.frag_action_mod_album, menu)
                return true
            }
        }


        /**
         * The ad row is counted: 5 items give 6 rows, an empty list gives 1 and a null list gives
         * 0.
         */
        override fun getItemCount(): Int {
            if (items != null) {
                return items!!.size + rowAdjustment
            }
            return 0
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return viewTypeAd
            }
            return viewTypeItem
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val viewType = viewHolder.itemViewType
            if (viewType == viewTypeItem) {
                val holder = viewHolder as ArtistHolder
                // Adapter position 1 maps to items[0] because of the ad row.
                val item = items!!.get(position - rowAdjustment)
                val v = holder.itemView

                // The new marker flags the entry whose start equals currentId.
                if (item != null && item.start == currentId) {
                    v.findViewById<ImageView>(ViewIds.img_new)
                        .setVisibility(View.VISIBLE)
                } else {
                    v.findViewById<ImageView>(ViewIds.img_new)
                        .setVisibility(View.INVISIBLE)
                }
                v.findViewById<TextView>(ViewIds.txt_title).setText(item?.start.toString())
                val selected = selected.contains(holder.getAdapterPosition())
                v.findViewById<ImageView>(ViewIds.img_selection)
                    .setVisibility(if (selected) View.VISIBLE else View.INVISIBLE)
                if (item != null) {
                    // end is shown as a count followed by the song string; for example, end 12
                    // shows "12 " and the label. A value of 0 or less hides the field, and a null
                    // item leaves it unchanged.
                    if (item.end > 0) {
                        (v.findViewById<View>(ViewIds.txt_reso) as TextView).setText("" + item.end + " " + activity.getString(
                            R.string.song
                        ))
                        v.findViewById<View>(ViewIds.txt_reso).setVisibility(View.VISIBLE)
                    } else {
                        v.findViewById<View>(ViewIds.txt_reso).setVisibility(View.GONE)
                    }
                }

                v.findViewById<ImageButton>(ViewIds.img_menu).setOnClickListener(
                    MenuButtonClickListener(
                        v,
                        holder,
                        item

                    )
                )
                // The row and the card get separate listeners, told apart by the first argument 0
                // or 1.
                v.setOnClickListener(ArtistClickListener(0, holder, item))
                v.setOnLongClickListener(ArtistLongClickListener(0, holder, item))
                v.findViewById<MaterialCardView>(ViewIds.img_card)
                    .setOnClickListener(ArtistClickListener(1, holder, item))
                v.findViewById<MaterialCardView>(ViewIds.img_card)
                    .setOnLongClickListener(ArtistLongClickListener(1, holder, item))
            } else if (viewType == viewTypeAd) {
                val holder = viewHolder as NativeAdViewHolder?
                holder!!.bind()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            var holder: RecyclerView.ViewHolder
            if (viewType == viewTypeItem) {
                val v = inflater.inflate(R.layout.row_music_artist, parent, false)
                holder = ArtistHolder(v)
            } else if (viewType == viewTypeAd) {
                val v = inflater.inflate(R.layout.ad_row_big_unified, parent, false)
                holder = app.ads.NativeAdViewHolder(v)
            } else {
                val v = inflater.inflate(R.layout.row_music_artist, parent, false)
                holder = ArtistHolder(v)
            }
            return holder
        }

        /**
         * Returns true when the position was added and false when it was removed. The Int? cast
         * makes remove delete the value rather than the element at that index.
         */
        fun toggleSelection(position: Int): Boolean {
            var th = false
            if (selected.contains(position)) {
                selected.remove(position as Int?)
                notifyItemChanged(position)
            } else {
                selected.add(position)
                notifyItemChanged(position)
                th = true
            }
            return th
        }

        override fun getSectionName(position: Int): String {
            return ""
        }

        /**
         * outer gives listeners that receive only the holder access to the owning adapter.
         */
        inner class ArtistHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val outer: SelectableArtistAdapter
                get() = this@SelectableArtistAdapter
        }
    }
