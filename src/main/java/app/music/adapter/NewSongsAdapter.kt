/*
 * Shows albums as cards, with ListAdapter diffing the list through AlbumDiffCallback. Each bind
 * sets the title, hides the duration and loads art from the album-art content URI. It also shows
 * the badge on the card whose albumId equals currentAlbumId. Click and long-click listeners go on
 * both the card and the row view on every bind.
 */
package app.music.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.config.SongActions
import app.media.model.ObjAlbum
import app.ui.ids.ViewIds
import com.android.newmusic.widgets.SqureImageView
import com.google.android.material.card.MaterialCardView
import video.player.vqplayer.R

class NewSongsAdapter(
    val activity:AppCompatActivity,
    var currentAlbumId:Long
) : ListAdapter<ObjAlbum,RecyclerView.ViewHolder>(
    diffCallback)
{
    var viewType =-1
    companion object HolderType {
        /**
         * Held in the companion so it can be passed to the superclass constructor before any
         * instance exists; all instances share it.
         */
        val diffCallback = AlbumDiffCallback()
        const val ActionLongListeners_Type = 101

    }
    init {
        viewType = ActionLongListeners_Type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as CardHolder
        val itemAlbum = getItem(position)
         val itemView = vh.itemView
        // Compares against currentAlbumId at bind time, so changing that var alone leaves rows
        // already shown as they are until they are rebound.
        if (itemAlbum.albumId == this@NewSongsAdapter.currentAlbumId)
            // INVISIBLE keeps the badge's space, so badged and plain cards lay out the same.
            itemView.findViewById<ImageView>(ViewIds.img_new).visibility=View.VISIBLE
        else itemView.findViewById<ImageView>(ViewIds.img_new).visibility=View.INVISIBLE

        itemView.findViewById<TextView>(ViewIds.txt_title).text =  itemAlbum.name
        itemView.findViewById<TextView>(ViewIds.txt_dur).visibility  = View.GONE

        val albumArtUri = Uri.parse("content://media/external/audio/albumart")
        val uri = Uri.withAppendedPath(albumArtUri, itemAlbum.albumId.toString())
        SongActions.loadImage(activity,uri,itemView.findViewById<SqureImageView>(ViewIds.img_thumb))

        // Listeners are set again on every bind, replacing those left from the view's previous
        // item when it is recycled.
        itemView.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(AlbumLongClickListener(itemView,vh,itemAlbum))
        itemView.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(AlbumClickListener3(itemView,itemAlbum))
        /**
         *            Long click option
         * */
        val longClickListener = CardLongPressHandler(itemView)
        itemView.setOnLongClickListener(longClickListener)
        /**
         *            Item click option
         * */
        val itemClickListener = CardClickForwarder(itemView)
        itemView.setOnClickListener(itemClickListener)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_music_card_new, parent, false)
        return CardHolder(itemView)

    }
    inner class CardHolder (itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val adapter: NewSongsAdapter get() = this@NewSongsAdapter
    }

    /** The albums shown, in order. */
    val albums: List<ObjAlbum> get() = currentList

}
