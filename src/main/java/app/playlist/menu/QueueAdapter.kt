/*
 * Shows a play queue of file paths as rows with title, size, duration, resolution and thumbnail,
 * and reorders that list in place when rows are dragged. Drag moves and menu removals both edit
 * the shared items list and selectedIndex. They then push the new index to the hosting
 * VideoActivity as currentIndex, so the highlighted row and the player stay in step. Duration and
 * resolution come from the videoDetails cache, keyed by path hash, or from VideoInfoLoader when
 * the cache has no entry. Row listeners reach back to this adapter through RowViewHolder.outer.
 */
package app.playlist.menu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.MediaUtils
import app.lock.ui.VideoUtils
import app.media.thumb.VideoInfoLoader
import app.touch.HolderStateListener
import app.touch.ItemMoveListener
import app.util.StringUtils as ViewUtils
import app.ui.ids.ViewIds
import app.util.TimeUtils
import com.android.newmusic.thumb.AsynchTextView
import com.android.newmusic.video.activity.VideoActivity
import com.android.newmusic.video.model.MediaWrapper
import com.android.newmusic.video.model.videodet
import com.google.android.material.card.MaterialCardView
import java.text.DecimalFormat
import java.util.Collections
import kotlin.math.log10
import kotlin.math.pow
import unnamed.SelectableClickListener
import video.player.vqplayer.R

/**
 * context must be a VideoActivity whenever rows move or are removed, because both paths cast it.
 * items is edited in place.
 */
class QueueAdapter(
    val context: Context?,
    val items: ArrayList<String>?,
    private val videoDetails: HashMap<Int, videodet>,
    val eventListener: HolderStateListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveListener {

    /**
     * Adapter position of the highlighted row. It is kept equal to the player's currentIndex after
     * moves and removals.
     */
    var selectedIndex = 0
    var positionListener: PositionListener? = null

    /**
     * Moves the dragged entry one step at a time with adjacent swaps, so the entries in between
     * each slide by one place. For example, [a,b,c,d] moved from 0 to 2 gives [b,c,a,d].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }

        // Keep the highlighted entry pointing at the same video after the move
        val oldIndex = selectedIndex
        // With [a,b,c,d] and c highlighted at 2, a move from 0 to 2 takes the second branch: c
        // slides to 1, and selectedIndex becomes 1. Moving the highlighted entry itself takes the
        // last branch.
        if (toPosition <= oldIndex && fromPosition > oldIndex) {
            selectedIndex++
        } else if (fromPosition + 1 <= oldIndex && toPosition >= oldIndex) {
            selectedIndex--
        } else if (fromPosition == oldIndex) {
            selectedIndex = toPosition
        }

        (context as VideoActivity).currentIndex = selectedIndex
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun onItemDismiss(position: Int) {}

    /**
     * A null items list shows an empty queue, so onBindViewHolder never reaches items!! in that
     * case.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder as RowViewHolder
        val item = items!![position]
        val mw = MediaWrapper(item)

        row.itemView.apply {
            // Titles containing the @__@ marker are passed through MediaUtils.decodeBase64Url
            // before they are shown.
            val title = if (mw.title.contains("@__@")) MediaUtils.decodeBase64Url(mw.title) else mw.title
            findViewById<TextView>(ViewIds.txt_title).text = title

            // Every bind sets one colour or the other, so a recycled view never keeps the
            // highlight from its previous row.
            if (row.outer.selectedIndex == row.adapterPosition) {
                findViewById<TextView>(ViewIds.txt_title).setTextColor(0xFF00FF00.toInt())
            } else {
                findViewById<TextView>(ViewIds.txt_title).setTextColor(0xFFFFFFFF.toInt())
            }

            val fileSize = mw.size
            // Sizes of zero or less show nothing. Otherwise the power of 1024 is chosen by
            // logarithm: 1536 bytes gives a ratio of 1.06, so group 1, and the text "1.5 KB".
            val sizeStr = if (fileSize <= 0) "" else {
                val units = arrayOf("B", "KB", "MB", "GB", "TB")
                val digitGroups = (log10(fileSize.toDouble()) / log10(1024.0)).toInt()
                DecimalFormat("#,##0.#").format(fileSize / 1024.0.pow(digitGroups.toDouble())) + " " + units[digitGroups]
            }
            findViewById<TextView>(ViewIds.txt_size).text = sizeStr

            // When the cache has no entry, both fields are cleared first so a recycled row cannot
            // show another file's values. The views are then handed to VideoInfoLoader to fill.
            val det = row.outer.videoDetails[mw.path.hashCode()]
            if (det != null) {
                findViewById<AsynchTextView>(ViewIds.txt_dur).text = TimeUtils.formatDuration(det.dur.toLong())
                findViewById<AsynchTextView>(ViewIds.txt_reso)!!.text = det.width + " x " + det.height
            } else {
                findViewById<AsynchTextView>(ViewIds.txt_dur).text = ""
                findViewById<AsynchTextView>(ViewIds.txt_reso).text = ""
                VideoInfoLoader.getInstance()?.loadVideoInfo(
                    context.resources,
                    mw.path,
                    findViewById(ViewIds.txt_dur),
                    findViewById(ViewIds.txt_reso)
                )
            }

            // The row and its card get separate SelectableClickListener instances, told apart by
            // their first argument, 0 or 1.
            setOnClickListener(SelectableClickListener(0, row, mw))
            val menuButton: ImageButton = findViewById(ViewIds.img_menu)
            menuButton.setOnClickListener(RowMenuClickListener(this, row, mw))

            findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(SelectableClickListener(1, row, mw))

            val imgView = findViewById<ImageView>(ViewIds.img)
            imgView.setOnTouchListener(VideoTouchListener(row, mw))

            VideoUtils.loadThumbnail(context, findViewById<ImageView>(ViewIds.img_thumb), mw.uri)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(ViewUtils.inflate(parent, video.player.vqplayer.R.layout.row_vid_queue, parent, false))
    }

    interface PositionListener {
        fun onPositionChanged(index: Int)
    }

    /**
     * An inner class, so listeners that hold the row can reach items, selectedIndex and context
     * through outer.
     */
    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val outer: QueueAdapter
            get() = this@QueueAdapter
    }
}
