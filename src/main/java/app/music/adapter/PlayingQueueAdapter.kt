/*
 * Displays and edits a copy of the player's queue. Drag callbacks reorder that copy one row at a
 * time through onItemMove and set moved. When a holder reports the drag cleared, commitMove writes
 * the order into AppSettings.service. The playing row is found by song id, not by position.
 * Selection is a list of row positions that the caller passes in and can read.
 */
package app.music.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.media.model.Song2
import app.player.playback2.AppSettings
import app.touch.HolderStateListener
import app.touch.ItemMoveListener
import app.touch.TouchStateListener
import unnamed.ItemLongClickListener2
import unnamed.QueueMenuClickListener
import video.player.vqplayer.R
import java.util.Collections

/**
 * The now-playing queue list: marks the playing song, keeps a multi-selection of positions, and
 * lets a row be dragged by its handle to a new place, which is written back to the play queue
 * when the drag ends.
 */
class PlayingQueueAdapter(
    @JvmField val context: Context,
    val selectedPositions: ArrayList<Int>,
    queue: List<Song2>,
    queuePosition: Int,
    private val holderStateListener: HolderStateListener?
) : RecyclerView.Adapter<PlayingQueueAdapter.QueueViewHolder>(), ItemMoveListener {

    /** Row taps and long presses, handed on with the row's position and song. */
    interface QueueActionListener {
        fun onItemClick(position: Int, mSong: Song2)
        fun onItemLongClick(position: Int, mSong: Song2)
    }

    /** A copy of the service queue: drags move rows here first. */
    val songs = ArrayList<Song2>(queue)
    /**
     * Starts as the id of the song at queuePosition, or -1 when that index is outside the queue
     * (for example, position 0 of an empty queue), so no row is marked.
     */
    private var playingId: Int = if (queuePosition in queue.indices) queue[queuePosition].id else -1
    /** Told of row taps (QueueMenuClickListener kind 1) and long presses. */
    @JvmField
    var listener: QueueActionListener? = null
    /**
     * Set by any move and cleared by commitMove, so ending a drag that moved nothing leaves the
     * service queue untouched.
     */
    private var moved = false

    fun setQueueActionListener(listener: QueueActionListener?) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSongs(queue: List<Song2>) {
        // songs is a val, so the same list object is refilled; anyone holding it sees the new
        // contents.
        songs.clear()
        songs.addAll(queue)
        notifyDataSetChanged()
    }

    fun setPlayingId(id: Int) {
        playingId = id
        // Every row is rebound, because the old and new playing rows are not known by position.
        notifyDataSetChanged()
    }

    /** Selects or unselects the row; true when it is selected afterwards. */
    fun toggleSelection(position: Int): Boolean {
        val selected = if (selectedPositions.contains(position)) {
            // The position is boxed so that ArrayList.remove takes it as the value to remove, not
            // as an index.
            selectedPositions.remove(Integer.valueOf(position))
            false
        } else {
            selectedPositions.add(position)
            true
        }
        notifyItemChanged(position)
        return selected
    }

    override fun getItemCount(): Int = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueueViewHolder =
        QueueViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_playing_queue, parent, false))

    override fun onBindViewHolder(holder: QueueViewHolder, position: Int) {
        val song = songs[position]
        holder.title.text = song.title
        holder.subtitle.text = SongActions.getArtistAndAlbum(song)
        holder.duration.text = SongActions.formatDurationMillis(context, song.duration)
        // Every entry with the playing id gets the accent colour, so a song queued twice is marked
        // on both rows.
        holder.title.setTextColor(
            ContextCompat.getColor(context, if (song.id == playingId) R.color.colorAccent else R.color.iconcolor)
        )
        holder.selection.visibility = if (selectedPositions.contains(position)) View.VISIBLE else View.GONE
        // A tap plays the row (or toggles it in selection mode); the menu opens the queue options
        // of this one song.
        holder.itemView.setOnClickListener(QueueMenuClickListener(1, holder, song))
        holder.menu.setOnClickListener(QueueMenuClickListener(0, holder, song))
        holder.itemView.setOnLongClickListener(ItemLongClickListener2(0, holder, song))
    }

    /** Moves the row one place at a time, as the drag passes over its neighbours. */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // An index outside the list rejects the move and returns false with nothing changed.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= songs.size || toPosition >= songs.size) return false
        // Adjacent swaps carry the song to its target and shift the rows between by one. From 1 to
        // 4, the swaps are 1-2, 2-3 and 3-4, so the song at 1 ends at 4 and the former rows 2, 3
        // and 4 become 1, 2 and 3. From 4 to 1, the swaps are 4-3, 3-2 and 2-1.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(songs, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(songs, i, i - 1)
        }
        moved = true
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /** Rows are not swiped away here. */
    override fun onItemDismiss(position: Int) {
        // Nothing is removed; rebinding the row brings it back into place.
        notifyItemChanged(position)
    }

    /**
     * Writes the dragged order into the service's queue and keeps the playing song current (and the
     * unshuffled order too when shuffle is off).
     */
    fun commitMove() {
        if (!moved) return
        // The flag is cleared before the service check, so with no service the new order stays
        // only in songs.
        moved = false
        val service = AppSettings.service ?: return
        // The playing song is read before the queue is replaced, so its new index can be found
        // afterwards.
        val playing = service.getCurrentSong()
        service.playingQueue.clear()
        service.playingQueue.addAll(songs)
        // With shuffle on, the original order is left as it was; only mode 0 copies the dragged
        // order into it.
        if (service.shuffleMode == 0) {
            service.originalQueue.clear()
            service.originalQueue.addAll(songs)
        }
        // The first entry with the playing id wins; when none matches, currentPosition keeps its
        // old value.
        val index = songs.indexOfFirst { it.id == playing.id }
        if (index >= 0) service.currentPosition = index
        service.handleChange("video.player.vqplayer.queue_changed")
        service.broadcastChange("video.player.vqplayer.queue_changed")
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class QueueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TouchStateListener {
        @JvmField
        val adapter: PlayingQueueAdapter = this@PlayingQueueAdapter
        /**
         * !! throws when the row layout lacks the view, so a missing id fails as soon as the
         * holder is built.
         */
        val title: TextView = itemView.findViewById<TextView>(R.id.txt_queue_title)!!
        val subtitle: TextView = itemView.findViewById<TextView>(R.id.txt_queue_artist)!!
        val duration: TextView = itemView.findViewById<TextView>(R.id.txt_dur)!!
        val selection: ImageView = itemView.findViewById<ImageView>(R.id.img_selection)!!
        val menu: ImageView = itemView.findViewById<ImageView>(R.id.img_menu)!!

        init {
            // Touching the handle starts the drag at once.
            itemView.findViewById<ImageView>(R.id.img_drag)!!.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) holderStateListener?.onHolderBound(this)
                // Returning false leaves the touch unconsumed, so the handle's other touch
                // handling still runs.
                false
            }
        }

        override fun onItemSelected() {
            // The activated state marks the row while it is held; onItemCleared resets it.
            itemView.isActivated = true
        }

        override fun onItemCleared() {
            // The new order reaches the service here, when the drag ends: commitMove runs before
            // onHolderReset is called.
            itemView.isActivated = false
            commitMove()
            holderStateListener?.onHolderReset()
        }
    }
}
