/*
 * Forwards a tap to the row's item view, so it acts like tapping the whole row.
 */
package app.video.adapter

import android.view.View
import com.android.newmusic.video.model.ObjLastPlayed

class ForwardClickListener(
    private val holder: FolderAdapter.LastPlayedViewHolder,
    lastPlayed: ObjLastPlayed
) : View.OnClickListener {


    override fun onClick(view: View) {
        holder.itemView.performClick()
    }
}
