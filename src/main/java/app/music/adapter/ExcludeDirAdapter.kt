/*
 * Lists excluded folders in a RecyclerView, one row per FolderEntry, each showing the folder path
 * and a delete button. Rows read the excludedDirs property, which the caller must set; until then
 * the list counts as empty.
 */
package app.music.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.db.table.FolderEntry
import app.ui.ids.ViewIds
import video.player.vqplayer.R

class ExcludeDirAdapter(excludedDirs: MutableList<FolderEntry>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as null, and getItemCount returns 0 while it is null; onBindViewHolder assumes it is
     * non-null once rows exist.
     */
    var excludedDirs: MutableList<FolderEntry>? = null

    override fun getItemCount(): Int {
        return if (excludedDirs != null) excludedDirs!!.size else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_exclude_dir, parent, false)
        return ExcludeDirHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val folder: FolderEntry? = excludedDirs!![position]

        view.findViewById<AppCompatTextView>(ViewIds.txt_title).text = folder?.path
        var Path: String? = ""
        Path = folder?.path

        // The title is cleared first, so a recycled row shows nothing when the path is null.
        view.findViewById<AppCompatTextView>(ViewIds.txt_title).text = ""
        if (Path != null) {
            // A leading slash is dropped for display, so "/storage/Music" is shown as
            // "storage/Music".
            if (Path.startsWith("/")) {
                view.findViewById<AppCompatTextView>(ViewIds.txt_title).text = Path.substring(1)
            } else {
                view.findViewById<AppCompatTextView>(ViewIds.txt_title).text = Path
            }
        }



        // Each bind attaches a new listener holding this row's view and folder, so a recycled row
        // does not act on its previous entry.
        view.findViewById<ImageButton>(ViewIds.img_delete).setOnClickListener(DeleteRowClickListener(view, folder))

    }

    inner class ExcludeDirHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
