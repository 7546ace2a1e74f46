/*
 * Shows album art for each song as a pager page, loading the image at a fixed square size with
 * Universal Image Loader. The caller fills songs directly, and this adapter makes no change
 * notifications of its own.
 */
package app.music.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.media.model.Song2
import app.ui.ids.ViewIds
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import video.player.vqplayer.R
import java.util.ArrayList

class PagerAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val songs = ArrayList<Song2>()
    /**
     * Side length in pixels of the requested image: 500dp scaled by display density, e.g. 1000 px
     * at density 2.0.
     */
    val thumbWidth: Int
     override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val s: Song2 = songs[position]
        val v = holder.itemView
         val width = thumbWidth
         val height = width
         var displayImageOptions = ImageViewAware(v.findViewById<ImageView>(ViewIds.img_cover))
        // Requests a thumbWidth-by-thumbWidth decode for the song's album art;
        // ImageLoadFallbackListener is given the row view as the listener for this load.
        ImageLoader.getInstance().displayImage(app.media.util.MediaUtils.getAlbumArtUri(s.albumId.toLong()).toString(), displayImageOptions, null,
            ImageSize(width, height), ImageLoadFallbackListener(v), null)
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row: View = LayoutInflater.from(parent.context).inflate(R.layout.row_pager, parent, false)
        return PagerHolder(row)
    }

     override fun getItemCount(): Int {
        return songs.size
    }

    init {
        // Math.round turns the float result of the dp conversion into whole pixels.
        thumbWidth = Math.round(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                500f,
                context.resources.displayMetrics
            )
        )
    }

    inner class PagerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
