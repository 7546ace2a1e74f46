/*
 * RecyclerView adapter that shows one row per file path, with the file name as the title. Each
 * bind attaches new listeners: a row tap previews the file, the menu button opens the action
 * popup, and the card swallows its own taps. A row holder reaches the adapter, and through it the
 * fragment, via RowViewHolder.adapter.
 */
package audio.cutter.trimmed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ids.ViewIds
import com.google.android.material.card.MaterialCardView
import java.io.File
import video.player.vqplayer.R

@Suppress("LocalVariableName")
internal class TrackListAdapter(val fragment: TrimmedListFragment) : RecyclerView.Adapter<TrackListAdapter.RowViewHolder>() {
    /**
     * The fragment's observer replaces this list as a whole and then calls notifyDataSetChanged.
     */
    var paths = ArrayList<String>()
    override
    fun getItemCount(): Int = paths.size
    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_music_cutter, parent, false)
        return RowViewHolder(v)
    }

    override
    fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val path = paths[position]

        val itemView = holder.itemView
        val item = File(path)

        (itemView.findViewById<TextView>(ViewIds.txt_title)).text = item.name
        // The listeners capture the path at bind time, so a recycled row gets new ones on every
        // bind.
        itemView.setOnClickListener(PreviewClickListener(itemView,holder,path))
        (itemView.findViewById<ImageButton>(ViewIds.img_menu)).setOnClickListener(MenuClickListener(itemView,holder,path))
        (itemView.findViewById<MaterialCardView>(ViewIds.img_card)).setOnClickListener(IgnoreClickListener)
    }

    /**
     * This is an inner class so that adapter can return the enclosing instance, which the click
     * listeners use to reach the fragment.
     */
    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: TrackListAdapter
            get() = this@TrackListAdapter
    }
}
