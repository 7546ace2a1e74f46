/*
 * Shows excluded folders in a RecyclerView. Each bound row displays the folder path without its
 * leading slash and wires its delete button to an ExcludeDirDeleteListener for that row's folder.
 */
package app.playlist.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.data.model.TableFolder
import app.ui.ids.ViewIds
import video.player.vqplayer.R

/**
 * Excluded folders, one row each with a delete button; items starts as the constructor list and
 * is replaced when the table changes.
 */
class ExcludeDirAdapter(list: List<TableFolder?>?): RecyclerView.Adapter<ExcludeDirAdapter.ExcludeDirViewHolder>(){
    var items: List<TableFolder?>? = list

    override fun getItemCount(): Int {
        // A null items list yields 0 rows, so the adapter can exist before any folder list is set.
        var size = 0
        if (items != null) {
            size = items!!.size
        }
        return size
    }

    override fun onBindViewHolder(viewHolder: ExcludeDirViewHolder, position: Int) {
        val item = items!![position]
        viewHolder.itemView.findViewById<AppCompatTextView>(ViewIds.txt_title).text = item?.folderPath

        val path = item?.folderPath
        // The title is blanked first, so a null path leaves it empty rather than showing a
        // recycled row's text.
        viewHolder.itemView.findViewById<AppCompatTextView>(ViewIds.txt_title).text = ""
        path?.let {
            // Only one leading slash is dropped: "/storage/Movies" shows as "storage/Movies", and
            // "Movies" is shown unchanged.
            if (it.startsWith("/")) {
                // Remove the leading "/"
                viewHolder.itemView.findViewById<AppCompatTextView>(ViewIds.txt_title).text = it.substring(1)
            } else {
                viewHolder.itemView.findViewById<AppCompatTextView>(ViewIds.txt_title).text = it
            }
        }

        // A new listener is set on every bind, so the button deletes the folder currently bound to
        // this row.
        viewHolder.itemView.findViewById<ImageButton>(ViewIds.img_delete).setOnClickListener(
            ExcludeDirDeleteListener(viewHolder.itemView, item))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExcludeDirViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_exclude_dir, parent, false)
        val holder = ExcludeDirViewHolder(v)


        return holder
    }

    inner class ExcludeDirViewHolder(v: View?) : RecyclerView.ViewHolder(v!!) {
     }
}
