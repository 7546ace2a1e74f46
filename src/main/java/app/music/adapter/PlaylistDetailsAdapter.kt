/*
 * Lists a playlist's songs with drag-to-reorder, per-row menus and a multi-selection action mode.
 * Selection is kept as row indexes in the caller-supplied selectedPositions, which this adapter
 * fills, empties and reads when binding and when running an action. A move is written to the
 * MediaStore playlist first and applied to songs only when that succeeds. playlist must be set
 * before a move, and activity must be non-null before moves and binds, since both are dereferenced
 * with !!.
 */
package app.music.adapter

import android.provider.MediaStore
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
import app.library.browse.PlaylistDetailsFragment
import app.media.model.Playlist
import app.media.model.Song
import app.touch.HolderStateListener
import app.touch.ItemMoveListener
import app.ui.ids.ViewIds
import com.android.newmusic.widgets.SqureImageView
import unnamed.PlaylistLongClickListener
import unnamed.PlaylistMenuClickListener
import com.google.android.material.card.MaterialCardView
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import video.player.vqplayer.R
import java.util.ArrayList

class PlaylistDetailsAdapter(val activity:AppCompatActivity?,
                             val selectedPositions:ArrayList<Int>,
                                val touchCallback: HolderStateListener,

                             )
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), FastScrollRecyclerView.SectionedAdapter, ItemMoveListener
{
    // Read by onItemMove for its id, which throws if it is still null.
    var playlist: Playlist?=null
    /**

     *        M   U   L   T   I     S   E   L   E   C   T   I   O   N


     * */
    var actionMode:ActionMode? = null
    // Mirrors the select-all checkbox and is reset to false when the action mode ends.
    var allSelected = false
    val actionModeCallback : ActionMode.Callback = object :ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            try {
                val selectAll = menu.findItem(R.id.action_selectall)
                val checkBox = selectAll.actionView as CheckBox
                // Detaching the listener first keeps the isChecked assignment from firing the
                // handler and rebuilding the selection.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = allSelected
                checkBox.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {

                        allSelected=checked
                        selectedPositions.clear()
                        if (allSelected) {
                            // Selects every index from 0 to itemCount-1, e.g. 0, 1 and 2 for three
                            // songs.
                            for (i in 0 until itemCount)
                                selectedPositions.add(1*i)
                        }
                        notifyDataSetChanged()
                    }
                })

            }catch (e:Exception){e.printStackTrace()}

            // Returning false tells the framework the menu itself was not updated here.
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {

            // Clearing the selection and notifying all rows redraws them without selection marks.
            actionMode =null
            selectedPositions.clear()
            notifyDataSetChanged()
            allSelected = false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {

            val fragmentTag = PlaylistDetailsFragment.TAG
            item.title.toString()

            // Both branches collect the songs whose index is in selectedPositions, in list order;
            // removal goes to MediaUtils and any other item goes to SongActions.performAction.
            if (item.itemId == R.id.action_remove_from_playlist) {

                val infoList = ArrayList<Song>()
                songs.forEachIndexed{ i, s ->
                    if (selectedPositions.contains(i))infoList.add(s)}

                app.media.util.MediaUtils.removeSongsFromPlaylist(activity,infoList)
            } else {
                val infoList = ArrayList<Song>()
                songs.forEachIndexed{ i, s ->
                    if (selectedPositions.contains(i))infoList.add(s)}
                SongActions.performAction(activity!!, item.itemId, ArrayList<app.media.model.Song2>(infoList))
            }

            // Finishing the mode runs onDestroyActionMode, which clears the selection.
            mode?.finish()
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.frag_action_mod_playlist_details,menu)
            return true
        }

    }
    val tag = "DetailsAdapter"

    var songs = ArrayList<Song>()

    /**

     *                         R   E   C   Y   C   L   E   R
     *                         R   E   C   Y   C   L   E   R
     *                         R   E   C   Y   C   L   E   R
     *                         R   E   C   Y   C   L   E   R
     *                         R   E   C   Y   C   L   E   R


     * */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

        // The provider move comes first; songs and the view change only when it reports success,
        // e.g. moving 0 to 2 puts the old rows 1 and 2 at 0 and 1.
        val result = MediaStore.Audio.Playlists.Members.moveItem(activity!!.contentResolver,playlist!!.id.toLong(),fromPosition,toPosition)

        if (result) {
            val song = songs.removeAt(fromPosition)
            songs.add(toPosition,song)

            notifyItemMoved(fromPosition,toPosition)
        }
        // Returns true whether or not the provider move succeeded.
        return true
    }

    override fun getSectionName(position: Int): String {
        // The fast-scroll bubble gets an empty label for every position.
        return ""
    }

    override fun getItemCount(): Int {
        songs.size
        return songs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val vh = holder as DetailsHolder
        val song = songs[position]
        val itemView = vh.itemView

        itemView.findViewById<TextView>(ViewIds.txt_title).text = song.title
        itemView.findViewById<TextView>(ViewIds.txt_reso).text = song.reso
        itemView.findViewById<TextView>(ViewIds.txt_dur).text = SongActions.formatDurationMillis(activity!!,song.duration)

        // Selection is checked by the holder's layoutPosition, the same indexes that
        // toggleSelection and select-all store.
        val isSelected = selectedPositions.contains(vh.layoutPosition)
        /** Selection views */
        itemView.findViewById<ImageView>(ViewIds.img_selection).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

        val thumb = itemView.findViewById<ImageView>(ViewIds.img_thumb) as SqureImageView
        SongActions.loadSongArt(activity!!,song,thumb)


        /** Drag listener */

        val dragListener = DragStartTouchListener(vh,song)
        val dragView = itemView.findViewById<ImageView>(ViewIds.img_drag)
        // Only the drag handle gets this touch listener, so touches elsewhere on the row do not
        // reach it.
        dragView.setOnTouchListener(dragListener)

        /** Menu click option */
        val menuClickListener = PlaylistMenuClickListener(0,vh,song)
        // PlaylistMenuClickListener is built with 0 for the menu button, 1 for the row and 2 for
        // the card, so one class serves all three views.
        val menuView = itemView.findViewById<ImageButton>(ViewIds.img_menu)
        menuView.setOnClickListener(menuClickListener)

        /** Item click option */
        val itemClickListener = PlaylistMenuClickListener(1,vh,song)

        itemView.setOnClickListener(itemClickListener)
        val longClickListener  = PlaylistLongClickListener(0,vh,song)
        // PlaylistLongClickListener likewise gets 0 for the row and 1 for the card.
        itemView.setOnLongClickListener(longClickListener)
        itemView.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(PlaylistMenuClickListener(2,vh,song))

        itemView.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(PlaylistLongClickListener(1,vh,song))


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_music_queue, parent, false)
        return DetailsHolder(view)
    }
    // Adds or removes position in selectedPositions and redraws only that row; returns true when
    // the row became selected and false when it was deselected.
    fun toggleSelection(position: Int):Boolean {
        var toggle = true
        if (selectedPositions.contains(position)) {
            // In Kotlin, remove on a list of Int removes by value, so this drops the entry equal
            // to position rather than the entry at that index.
            selectedPositions.remove(position)
            toggle = false
            notifyItemRangeChanged(position,1)
        } else {
            selectedPositions.add(position)
            notifyItemRangeChanged(position,1)
        }
        return toggle
    }



    // Dismissing a row leaves both songs and the playlist unchanged.
    override fun onItemDismiss(position: Int) {
    }

    inner class DetailsHolder(itemView:View)
        : RecyclerView.ViewHolder(itemView) {
        /**
         * Both properties return this adapter, so listeners given the holder can reach it.
         */
        val adapter: PlaylistDetailsAdapter get() = this@PlaylistDetailsAdapter
        val owner: PlaylistDetailsAdapter get() = this@PlaylistDetailsAdapter
    }

}
