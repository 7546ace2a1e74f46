/*
 * Shows songs as cards with artwork, title, formatted duration and an img_new marker. The caller
 * replaces songs, and each bind reads it. Tapping the card runs TrackRemoveClickListener and
 * long-pressing it runs TrackLongClickListener; taps and long presses on the rest of the row are
 * forwarded to the card.
 */
package app.music.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.model.Song2
import app.config.SongActions
import app.ui.ids.ViewIds
import com.android.newmusic.widgets.SqureImageView
import com.google.android.material.card.MaterialCardView
import video.player.vqplayer.R

class SongCardAdapter(var albumId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var songs: List<Song2> = listOf()

    override fun getItemCount() = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_music_card_new, parent, false)
        return SongCardHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as SongCardHolder
        val song = songs[position]
        val view = holder.itemView

        // Only the song whose id, widened to Long, equals albumId shows the marker. With albumId
        // 42, only the song with id 42 shows it; on every other row it is invisible but still
        // takes up space.
        view.findViewById<ImageView>(ViewIds.img_new).visibility = if (song.id.toLong() == albumId) View.VISIBLE else View.INVISIBLE

        SongActions.loadSongArt(view.context, song, view.findViewById<SqureImageView>(ViewIds.img_thumb))

        view.findViewById<TextView>(ViewIds.txt_title).text = song.title
        view.findViewById<TextView>(ViewIds.txt_dur).text = SongActions.formatDurationMillis(view.context, song.duration)
        view.findViewById<MaterialCardView>(ViewIds.img_card).setOnLongClickListener(TrackLongClickListener(view, holder, song))
        view.findViewById<MaterialCardView>(ViewIds.img_card).setOnClickListener(TrackRemoveClickListener(holder, song))
        view.setOnClickListener(CardClickForwarder(view))
        // CardLongClickListener finds img_card in this row and returns that card's
        // performLongClick result, so a long press on the row reaches TrackLongClickListener.
        view.setOnLongClickListener(CardLongClickListener(view))

    }

    inner class SongCardHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val outer: SongCardAdapter get() = this@SongCardAdapter
    }
}
